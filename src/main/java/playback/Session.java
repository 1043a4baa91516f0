package playback;

import app.player.SessionState;

/**
 * A playback session; MeshTask kind 0 updates its state's media-period queue.
 */
public final class Session {
    public final SessionState state;

    public Session(SessionState state) {
        this.state = state;
    }
}
