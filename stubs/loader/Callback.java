// Stand-in for the emoji font loader callback: told the loaded font, or the failure.
package loader;

import android.graphics.Typeface;

public interface Callback {
    void onLoaded(Typeface typeface);

    void onFailed(Throwable error);
}
