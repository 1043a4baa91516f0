// Stand-in for a callback run when an actor's scope completes, with the cause (null when it succeeded).
package binding;

public interface CompletionCallback {
    void onComplete(Throwable cause);
}
