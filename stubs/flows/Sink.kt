// Stand-in for a flow collector: receives each emitted value.
package flows

interface Sink {
    suspend fun emit(value: Any?)
}
