// Stand-in for the audio sink's release listener: told once a released AudioTrack is gone.
package util;

public interface Notifier {
    void onTrackReleased();
}
