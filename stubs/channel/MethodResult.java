// Stand-in for the Flutter method result as a posted delivery: deliver sends the success value.
package channel;

public interface MethodResult {
    /** Throws IllegalStateException when the call was already answered. */
    void deliver(Object result);
}
