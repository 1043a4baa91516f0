// Stand-in for a widget library's theme helpers: colours and colour lists resolved from theme attributes, a disabled colour, and the state sets tint lists use.
package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

public final class ThemeAttrs {
    private ThemeAttrs() {
    }

    public static final int[] stateDisabled = {-android.R.attr.state_enabled};
    public static final int[] statePressed = {android.R.attr.state_pressed};
    public static final int[] stateFocused = {android.R.attr.state_focused};
    public static final int[] stateChecked = {android.R.attr.state_checked};
    public static final int[] stateEmpty = new int[0];

    /** The colour the theme gives attr (0 when it gives none). */
    public static int resolveColor(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[] {attr});
        try {
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }

    /** The colour state list the theme gives attr, or null when it gives none. */
    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[] {attr});
        try {
            return values.hasValue(0) ? values.getColorStateList(0) : null;
        } finally {
            values.recycle();
        }
    }

    /**
     * attr's colour as it shows when disabled: a stateful list's disabled colour, else the colour
     * with the theme's disabledAlpha applied.
     */
    public static int resolveThemeColor(Context context, int attr) {
        ColorStateList list = resolveColorStateList(context, attr);
        if (list != null && list.isStateful()) {
            return list.getColorForState(stateDisabled, list.getDefaultColor());
        }
        TypedValue disabledAlpha = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, disabledAlpha, true);
        int color = resolveColor(context, attr);
        return ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * disabledAlpha.getFloat()));
    }
}
