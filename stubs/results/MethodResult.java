// Stand-in for the Flutter method result: the one answer to a method call (success, error or notImplemented), under all its names.
package results;

public interface MethodResult extends f6.MethodResult, channel.MethodResult {
    void notImplemented();

    @Override
    default void deliver(Object result) {
        success(result);
    }
}
