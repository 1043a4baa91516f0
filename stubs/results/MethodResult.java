// Stand-in for the Flutter method result: the one answer to a method call (success, error or notImplemented), under all its names.
package results;

import f6.g_2;

public interface MethodResult extends f6.MethodResult, g_2, channel.MethodResult {
    void notImplemented();

    @Override
    default void a(Object result) {
        success(result);
    }

    @Override
    default void b() {
        notImplemented();
    }

    @Override
    default void c(String code, String message, Object details) {
        error(code, message, details);
    }

    @Override
    default void deliver(Object result) {
        success(result);
    }
}
