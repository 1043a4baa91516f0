// Stand-in for the emoji font request loader: on its executor it fetches the font from the provider (androidx.core's FontsContractCompat does the work) and builds the typeface.
package fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class FontRequestState {
    public final Object lock = new Object();
    public Executor executor;
    public final Context context;
    public final String authority;
    public final String packageName;

    public FontRequestState(Context context, String authority, String packageName) {
        this.context = context;
        this.authority = authority;
        this.packageName = packageName;
    }

    public void load(FontCallbackWrapper wrapper) {
        Executor runOn;
        synchronized (lock) {
            runOn = executor;
        }
        // A null executor throws NullPointerException here, whereas emoji2's loader makes its own
        // background executor when none is set.
        runOn.execute(() -> {
            try {
                FontRequest request = new FontRequest(authority, packageName, "emojicompat-emoji-font", certificates());
                FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
                if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
                    throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
                }
                FontsContractCompat.FontInfo[] fonts = result.getFonts();
                if (fonts == null || fonts.length == 0) {
                    throw new RuntimeException("fetchFonts failed (empty result)");
                }
                Typeface typeface = FontsContractCompat.buildTypeface(context, null, fonts);
                if (typeface == null) {
                    throw new RuntimeException("Failed to load font");
                }
                // This passes on the bare Typeface, whereas emoji2's loader maps the font file,
                // builds emoji metadata from it and hands that on.
                wrapper.onLoaded(typeface);
            } catch (Throwable t) {
                wrapper.onFailed(t);
            }
        });
    }

    // The provider is a system app, so its own signing certificates are the ones to trust.
    private List<List<byte[]>> certificates() throws PackageManager.NameNotFoundException {
        Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        ArrayList<byte[]> certs = new ArrayList<>();
        if (signatures != null) {
            for (Signature signature : signatures) {
                certs.add(signature.toByteArray());
            }
        }
        ArrayList<List<byte[]>> sets = new ArrayList<>();
        sets.add(certs);
        return sets;
    }
}
