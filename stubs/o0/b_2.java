// Stand-in for mutable preferences under their short name: a map of keys to values (a), writable until frozen.
package o0;

import java.util.LinkedHashMap;
import java.util.Map;

public final class b_2 {
    public final Map<Object, Object> a = new LinkedHashMap<>();
    public boolean frozen;

    /** Fails once the preferences are frozen. */
    public void b() {
        if (frozen) {
            throw new IllegalStateException("These preferences are frozen and can no longer change");
        }
    }

    /** Sets key to value; a null value removes the key. */
    public void d(d_2 key, Object value) {
        b();
        if (value == null) {
            a.remove(key);
        } else {
            a.put(key, value);
        }
    }
}
