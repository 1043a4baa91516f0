// Stand-in for a font request callback: told the loaded typeface.
package font;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontLoaded(Typeface typeface);
}
