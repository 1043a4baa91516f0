// Stand-in for the Flutter method result as the plugin tasks name it: success and error.
package f6;

public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);
}
