// Stand-in for the RTSP playback error (an IOException); rtsp.ProtocolError is its unsupported-transport case.
package rtsp;

import java.io.IOException;

public class RtspPlaybackException extends IOException {
    public RtspPlaybackException(String message) {
        super(message);
    }

    public RtspPlaybackException(Throwable cause) {
        super(cause);
    }
}
