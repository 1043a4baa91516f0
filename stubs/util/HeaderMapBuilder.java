// Stand-in for a multimap builder's state: the lazily created key-to-values map.
package util;

import java.util.Map;

public class HeaderMapBuilder {
    /** Null until the first entry; then a collect.ListMap. */
    public Map<Object, Object> map;

    public HeaderMapBuilder(int expectedValuesPerKey, boolean option) {
    }
}
