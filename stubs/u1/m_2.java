// Stand-in for kotlin's closeFinally under its short name: closes a resource (none when null), keeping a pending failure; handed on to kotlin stdlib.
package u1;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class m_2 {
    private m_2() {
    }

    public static void g(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
