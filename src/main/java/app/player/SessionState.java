package app.player;

import media.Context2;

/**
 * A playback session's media-period tracker (helper, built with ThemeTintHelper(Config)) and the
 * player it tracks (host).
 */
public final class SessionState {
    public final ThemeTintHelper helper;
    public final Context2 host;

    public SessionState(ThemeTintHelper helper, Context2 host) {
        this.helper = helper;
        this.host = host;
    }
}
