// Stand-in for the RTSP error raised when the server refuses a non-TCP (UDP) transport.
package rtsp;

public class ProtocolError extends RtspPlaybackException {
    public ProtocolError(String message) {
        super(message);
    }
}
