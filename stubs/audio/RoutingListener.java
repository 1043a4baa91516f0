// Stand-in for a media library's AudioTrack routing listener: records the device the track is routed to in the bridge's capabilities receiver.
package audio;

import android.media.AudioRouting;

import app.platform.PlatformBridge;
import playback.LruCache;

public final class RoutingListener implements AudioRouting.OnRoutingChangedListener {
    private final PlatformBridge bridge;

    public RoutingListener(PlatformBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onRoutingChanged(AudioRouting router) {
        ((LruCache) bridge.second).routedDevice = router.getRoutedDevice();
    }
}
