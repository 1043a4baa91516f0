// Stand-in for the Flutter method result: the one answer to a method call (success, error or notImplemented; deliver is success).
package results;

public interface MethodResult extends channel.MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();

    @Override
    default void deliver(Object result) {
        success(result);
    }
}
