// Stand-in for a library's static helpers under a short name: i joins a label and a number, s logs an unknown value as a warning, r releases a held value.
package android.support.v4.media;

import android.util.Log;

public final class i_2 {
    private i_2() {
    }

    public static String i(String prefix, int value) {
        return prefix + value;
    }

    public static void s(String prefix, int value, String tag) {
        Log.w(tag, prefix + value);
    }

    /** Closes value when it holds a resource; gives value back. */
    public static Object r(Object value) {
        if (value instanceof AutoCloseable) {
            try {
                ((AutoCloseable) value).close();
            } catch (Exception e) {
                Log.w("i_2", "release failed", e);
            }
        }
        return value;
    }
}
