// Stand-in for a widget library's drawable manager: loads drawables (handed on to androidx.core) and caches one colour filter per colour and mode.
package widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public final class DrawableHelper {
    private static final Map<Long, PorterDuffColorFilter> filters = new HashMap<>();

    public Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** The cached filter for color and mode, made on first use; callers hold the TintLock monitor. */
    public static PorterDuffColorFilter getColorFilter(int color, PorterDuff.Mode mode) {
        long key = ((long) mode.ordinal() << 32) | (color & 0xffffffffL);
        PorterDuffColorFilter filter = filters.get(key);
        if (filter == null) {
            filter = new PorterDuffColorFilter(color, mode);
            filters.put(key, filter);
        }
        return filter;
    }
}
