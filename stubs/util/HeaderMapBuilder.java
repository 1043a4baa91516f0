// Stand-in for a multimap builder's state: the lazily created key-to-values map and the expected values per key.
package util;

import java.util.Map;

public class HeaderMapBuilder {
    public final int expectedValuesPerKey;
    /** A flag kept as given by the creator. */
    public final boolean option;
    /** Null until the first entry; then a collect.ListMap. */
    public Map<Object, Object> map;

    public HeaderMapBuilder(int expectedValuesPerKey, boolean option) {
        this.expectedValuesPerKey = expectedValuesPerKey;
        this.option = option;
    }
}
