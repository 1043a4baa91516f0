// Stand-in for kotlin's stream helpers under their short name: b copies one stream into another, handed on to kotlin stdlib.
package ta;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;

public final class h_2 {
    private h_2() {
    }

    /** Copies everything from in to out and answers the byte count. */
    public static long b(InputStream in, OutputStream out) {
        return ByteStreamsKt.copyTo(in, out, 8192);
    }
}
