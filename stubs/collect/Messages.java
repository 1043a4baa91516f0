// Stand-in for a collections library's immutable map factory: the first size key/value pairs of the array, in order.
package collect;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Messages {
    private Messages() {
    }

    /** builder is the library's reuse hint and is not needed here. */
    public static Map<Object, Object> create(int size, Object[] keysAndValues, Object builder) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            Object key = keysAndValues[2 * i];
            Object value = keysAndValues[2 * i + 1];
            Checks.entryNotNull(key, value);
            map.put(key, value);
        }
        return Collections.unmodifiableMap(map);
    }
}
