// Stand-in for the Flutter method call: a method name and its arguments.
package messaging;

import java.util.Map;

public class MethodCall {
    private final String method;

    private final Object arguments;

    public MethodCall(Object arguments, String method) {
        this.method = method;
        this.arguments = arguments;
    }

    public String getMethod() {
        return method;
    }

    public Object getArguments() {
        return arguments;
    }

    /** The argument under key when the arguments are a map; null when there are none. */
    public Object argument(String key) {
        if (arguments == null) {
            return null;
        }
        return ((Map<?, ?>) arguments).get(key);
    }
}
