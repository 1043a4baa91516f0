// Stand-in for a media library's audio output capabilities: the encodings and channel count a sink can take.
package audio;

import android.media.AudioFormat;

public final class AudioCapabilities {
    /** Plain 16-bit PCM in stereo, assumed when nothing better is known. */
    public static final AudioCapabilities DEFAULT = new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2);

    public final int[] supportedEncodings;
    public final int maxChannelCount;

    public AudioCapabilities(int[] supportedEncodings, int maxChannelCount) {
        this.supportedEncodings = supportedEncodings;
        this.maxChannelCount = maxChannelCount;
    }
}
