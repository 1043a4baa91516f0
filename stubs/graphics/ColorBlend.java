// Stand-in for a colour helper: composites a foreground colour over a background one, handed on to androidx.core's ColorUtils.
package graphics;

import androidx.core.graphics.ColorUtils;

public final class ColorBlend {
    private ColorBlend() {
    }

    public static int composite(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
