// Stand-in for a flow's checked collector: forwards emissions to the downstream sink until released.
package guarded

import flows.Sink
import kotlin.coroutines.CoroutineContext

class CheckedSink(private val downstream: Sink, collectContext: CoroutineContext) : Sink {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow emission after the collector was released" }
        downstream.emit(value)
    }

    fun release() {
        released = true
    }
}
