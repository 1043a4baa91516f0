// Stand-in for kotlin's mapOf under its short name: g0 builds a map from pairs, in order.
package o8;

import java.util.LinkedHashMap;
import java.util.Map;

import n8.f_2;

public final class y_2 {
    private y_2() {
    }

    public static Map<Object, Object> g0(f_2[] pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (f_2 pair : pairs) {
            map.put(pair.a, pair.b);
        }
        return map;
    }
}
