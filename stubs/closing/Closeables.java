// Stand-in for the kotlin `use {}` helper that closes a resource after its block (hands on to kotlin stdlib's closeFinally), and the release of a held value.
package closing;

import android.util.Log;

import java.io.Closeable;

public final class Closeables {
    private Closeables() {
    }

    // With a cause, a failure to close is added to it as suppressed; without one it is thrown.
    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    /** Closes value when it holds a resource; gives value back. */
    public static Object release(Object value) {
        if (value instanceof AutoCloseable) {
            try {
                ((AutoCloseable) value).close();
            } catch (Exception e) {
                Log.w("Closeables", "release failed", e);
            }
        }
        return value;
    }
}
