// Stand-in for the kotlin `use {}` helper that closes a resource after its block: hands on to kotlin stdlib's closeFinally.
package closing;

import java.io.Closeable;

public final class Closeables {
    private Closeables() {
    }

    // With a cause, a failure to close is added to it as suppressed; without one it is thrown.
    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
