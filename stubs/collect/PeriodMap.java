// Stand-in for a collections library's immutable map, with its shared empty instance.
package collect;

import java.util.Collections;
import java.util.Map;

public final class PeriodMap {
    public static final PeriodMap EMPTY = new PeriodMap(Collections.emptyMap());

    private final Map<Object, Object> entries;

    PeriodMap(Map<Object, Object> entries) {
        this.entries = entries;
    }

    /** The value under key, or null. */
    public Object get(Object key) {
        return entries.get(key);
    }
}
