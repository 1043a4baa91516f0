// Stand-in for the Flutter method call: a method name and its arguments (x7.n_2 holds them under its short names).
package messaging;

import x7.n_2;

public class MethodCall extends n_2 {
    public MethodCall(Object arguments, String method) {
        super(method, arguments);
    }

    public String getMethod() {
        return a;
    }

    public Object getArguments() {
        return b;
    }

    public Object argument(String key) {
        return a(key);
    }
}
