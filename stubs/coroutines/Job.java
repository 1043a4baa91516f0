// Stand-in for a coroutine library's completable job: its state is Incomplete until it completes with a value.
package coroutines;

public interface Job {
    Object getState();

    /** Completes with value; false when it had already completed. */
    boolean complete(Object value);
}
