// Stand-in for the backing map of a multimap builder: keys in insertion order, each mapped to its value sequence.
package collect;

import java.util.LinkedHashMap;

public class ListMap extends LinkedHashMap<Object, Object> {
    public static ListMap create() {
        return new ListMap();
    }
}
