// Stand-in for a collections library's map used to cache wrappers: keys are held weakly, so a dropped menu frees its wrapper.
package collection;

import java.util.WeakHashMap;

public class WeakMap<K, V> extends WeakHashMap<K, V> {
    public WeakMap(int initialCapacity) {
        super(initialCapacity);
    }
}
