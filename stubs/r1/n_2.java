// Stand-in for the obfuscated API 29 view helper that clears a view's system gesture exclusion rects.
package r1;

import android.view.View;

import java.util.Collections;

public final class n_2 {
    private n_2() {
    }

    public static void o(View view) {
        view.setSystemGestureExclusionRects(Collections.emptyList());
    }
}
