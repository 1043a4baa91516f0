// Stand-in for the RTSP error raised when the server refuses a non-TCP (UDP) transport.
package rtsp;

import androidx.datastore.preferences.protobuf.k;

public class ProtocolError extends k {
    public ProtocolError(String message) {
        super(message);
    }
}
