// Stand-in for a resources helper: a colour state list by id, handed on to androidx.core's ContextCompat.
package resources;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

public final class Callback {
    private Callback() {
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }
}
