// Stand-in for a store bound to a context, kept with its two settings.
package storage;

import android.content.Context;

public class ContextStore {
    public final Context context;
    public final int mode;
    public final boolean flag;

    public ContextStore(Context context, int mode, boolean flag) {
        this.context = context;
        this.mode = mode;
        this.flag = flag;
    }
}
