// Stand-in for an image library's model cache: least recently used entries beyond the size are dropped.
package loaders;

import java.util.LinkedHashMap;
import java.util.Map;

public class LookupCache extends LinkedHashMap<Object, Object> {
    private final long maxSize;

    public LookupCache(long maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > maxSize;
    }
}
