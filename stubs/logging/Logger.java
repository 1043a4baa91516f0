// Stand-in for a media-library plugin's log helper: writes one line to the Android log.
package logging;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        Log.i("Logger", message);
    }
}
