/*
 * Reads a share intent's EXTRA_STREAM as one Uri or as a Uri list, using the getters that take the
 * class to read, which API 33 added.
 */
package intents;

import android.content.Intent;
import android.net.Uri;

/** API 33 typed reads of a share intent's streams. */
public final class PermissionFlags {
    private PermissionFlags() {
    }

    public static Object getStreamExtra(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    public static Iterable getStreamListExtra(Intent intent) {
        return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
    }
}
