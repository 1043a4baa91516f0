package app.adapter;

import java.util.LinkedHashMap;

/** The default delegate of ServiceAdapter: a linked hash map with the given capacity, load factor and order. */
public class LinkedCache extends LinkedHashMap<Object, Object> {
    public LinkedCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }
}
