package app.loader;

import java.util.LinkedHashMap;
import java.util.Map;

import app.key.ObjectKey;

/**
 * A small cache of the keys given to models: a model asked for again gets the same key. Beyond
 * maxSize entries the least recently used one is dropped.
 */
public final class RecordSource {
    public final int maxSize;
    private final LinkedHashMap<Object, ObjectKey> keys;

    public RecordSource(int maxSize) {
        this.maxSize = maxSize;
        this.keys = new LinkedHashMap<Object, ObjectKey>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, ObjectKey> eldest) {
                return size() > RecordSource.this.maxSize;
            }
        };
    }

    public synchronized ObjectKey keyFor(Object model) {
        ObjectKey key = keys.get(model);
        if (key == null) {
            key = new ObjectKey(model);
            keys.put(model, key);
        }
        return key;
    }
}
