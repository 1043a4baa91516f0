package bars;

import android.view.Window;

/** API 29 part of the edge-to-edge window set-up. */
public final class SystemBars {
    private SystemBars() {
    }

    // The bars are transparent; the platform must not lay a contrast scrim over them. The decor is
    // made first, since making it reads the flags from the theme again.
    public static void configure(Window window) {
        window.getDecorView();
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
