// Stand-in for a resources helper: a colour state list by id, themed by the context (the framework's own lookup; androidx.core's needs androidx.core's R, which the build does not generate).
package resources;

import android.content.Context;
import android.content.res.ColorStateList;

public final class Callback {
    private Callback() {
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }
}
