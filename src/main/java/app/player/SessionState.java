package app.player;

import media.Player;

/**
 * A playback session's media-period tracker (helper, built with ThemeTintHelper(Config)) and the
 * player it tracks (host).
 */
public final class SessionState {
    public final ThemeTintHelper helper;
    public final Player host;

    public SessionState(ThemeTintHelper helper, Player host) {
        this.helper = helper;
        this.host = host;
    }
}
