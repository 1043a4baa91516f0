package playback;

import android.media.AudioDeviceInfo;

/**
 * One holder for several roles, chosen by kind: the audio renderer a player sink reports to
 * (renderer), and the capabilities receiver that learns where an AudioTrack is routed
 * (routedDevice).
 */
public final class LruCache {
    public Object renderer;
    public AudioDeviceInfo routedDevice;

    public LruCache(int kind) {
    }
}
