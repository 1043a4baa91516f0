// Stand-in for the Flutter method call under its short name: a = method name, b = arguments, a(key) = one argument.
package x7;

import java.util.Map;

public class n_2 {
    public final String a;

    public final Object b;

    public n_2(String method, Object arguments) {
        a = method;
        b = arguments;
    }

    /** The argument under key when the arguments are a map; null when there are none. */
    public Object a(String key) {
        if (b == null) {
            return null;
        }
        return ((Map<?, ?>) b).get(key);
    }
}
