// Stand-in for an emoji font request: the context the font provider is looked up from.
package emoji;

import android.content.Context;

public class ProviderRequest {
    public final Context context;

    public ProviderRequest(Context context) {
        this.context = context;
    }
}
