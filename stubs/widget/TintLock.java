// Stand-in for a tint helper's lock class (its monitor serialises colour filter lookups) and the default tint mode.
package widget;

import android.graphics.PorterDuff;

public final class TintLock {
    private TintLock() {
    }

    public static final PorterDuff.Mode defaultMode = PorterDuff.Mode.SRC_IN;
}
