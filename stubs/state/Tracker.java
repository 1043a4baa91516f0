// Stand-in for a state tracker: refresh writes the cache's saved entries out when they are marked dirty.
package state;

import java.util.HashMap;

public class Tracker {
    public final Cache cache;
    public boolean dirty;

    public Tracker(Cache cache) {
        this.cache = cache;
    }

    public void refresh() {
        if (dirty) {
            cache.written = new HashMap<>(cache.saved.byId);
            dirty = false;
        }
    }
}
