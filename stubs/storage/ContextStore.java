// Stand-in for a store bound to a context, made with two settings.
package storage;

import android.content.Context;

public class ContextStore {
    public ContextStore(Context context, int mode, boolean flag) {
    }
}
