// Stand-in for a collections library's immutable list multimap: names in insertion order, each with its values.
package collect;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class MultiValueMap {
    public final KeyMap map;

    public MultiValueMap(LinkedHashMap<String, NodeFactory> entries) {
        this.map = new KeyMap(entries);
    }

    /** The values under the key in insertion order, empty when there are none. */
    public NodeFactory getAll(String key) {
        NodeFactory values = map.entries.get(key);
        return values == null ? EmptyRoot.EMPTY : values;
    }

    public static final class KeyMap {
        final LinkedHashMap<String, NodeFactory> entries;

        KeyMap(LinkedHashMap<String, NodeFactory> entries) {
            this.entries = entries;
        }

        public KeySet keySet() {
            return new KeySet(entries.keySet());
        }
    }

    public static final class KeySet {
        private final Set<String> keys;

        KeySet(Set<String> keys) {
            this.keys = keys;
        }

        public Iterator<String> unmodifiableIterator() {
            return Collections.unmodifiableSet(keys).iterator();
        }
    }
}
