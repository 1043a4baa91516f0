// Stand-in for a state cache: entries saved by peer id, and the snapshot last written from them.
package state;

import java.util.HashMap;
import java.util.Map;

public class Cache {
    public final Saved saved = new Saved();
    public Map<Object, Entry> written = new HashMap<>();

    public static final class Saved {
        public final Map<Object, Entry> byId = new HashMap<>();
    }
}
