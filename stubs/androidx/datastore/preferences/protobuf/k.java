// Stand-in for an obfuscated RTSP playback error (an IOException); rtsp.ProtocolError is its unsupported-transport case.
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

public class k extends IOException {
    public k(String message) {
        super(message);
    }

    public k(Throwable cause) {
        super(cause);
    }
}
