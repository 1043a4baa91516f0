// Stand-in for a player listener told the playback state and the repeat mode.
package common;

public interface Sink {
    void onStateChanged(int state);

    void onModeChanged(int mode);
}
