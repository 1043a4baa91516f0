// Stand-in for a coroutine library's marker of a job state that has not completed.
package coroutines;

public interface Incomplete {
}
