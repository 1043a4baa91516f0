// Stand-in for an audio sink's holder of the AudioTrack it writes to.
package audio;

import android.media.AudioTrack;

public final class TrackHolder {
    public final AudioTrack audioTrack;

    public TrackHolder(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }
}
