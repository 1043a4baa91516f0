// Stand-in for a coroutine library's handler of channel elements left undelivered.
package callbacks;

public interface ElementHandler {
}
