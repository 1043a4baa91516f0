// Stand-in for the emoji font provider found on the device: its loader requests the font from the provider's authority.
package fonts;

import android.content.Context;
import android.content.pm.ProviderInfo;

public class FontProvider {
    public final FontRequestState loader;

    public FontProvider(Context context, ProviderInfo provider) {
        this.loader = new FontRequestState(context, provider.authority, provider.packageName);
    }
}
