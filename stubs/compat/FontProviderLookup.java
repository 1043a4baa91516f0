// Stand-in for two compat helpers folded under one name: the window's fit-system-windows switch (androidx.core's WindowCompat) and the emoji font provider lookup.
package compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.view.Window;

import androidx.core.view.WindowCompat;

import fonts.FontProvider;

public final class FontProviderLookup {
    private FontProviderLookup() {
    }

    public static void setFitsSystemWindows(Window window, boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(window, fits);
    }

    // The emoji font comes from a system app's content provider that answers the load action;
    // null when the device has none.
    public static FontProvider find(Context context) {
        Intent query = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(query, 0)) {
            ProviderInfo provider = info.providerInfo;
            if (provider != null && provider.applicationInfo != null
                    && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new FontProvider(context, provider);
            }
        }
        return null;
    }
}
