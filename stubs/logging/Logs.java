// Stand-in for the log helper that writes a failure as a warning: prefix and message under a tag.
package logging;

import android.util.Log;

public final class Logs {
    private Logs() {
    }

    public static void warn(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }
}
