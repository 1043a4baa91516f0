// Stand-in for a cold flow: collecting runs it and emits into the given sink.
package flows

interface Stream {
    suspend fun collectFlow(collector: Sink)
}
