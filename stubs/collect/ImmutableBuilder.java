// Stand-in for a collections library's immutable map builder: put adds entries in order, build makes the PeriodMap.
package collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImmutableBuilder {
    private final List<Object[]> entries;

    public ImmutableBuilder(int expectedSize, int kind) {
        this.entries = new ArrayList<>(expectedSize);
    }

    public ImmutableBuilder put(Object key, Object value) {
        entries.add(new Object[] {key, value});
        return this;
    }

    /** With failOnDuplicateKey a key put twice fails the build; otherwise its last value wins. */
    public PeriodMap build(boolean failOnDuplicateKey) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Object[] entry : entries) {
            if (map.put(entry[0], entry[1]) != null && failOnDuplicateKey) {
                throw new IllegalArgumentException("Duplicate key: " + entry[0]);
            }
        }
        return new PeriodMap(Collections.unmodifiableMap(map));
    }
}
