/*
 * Checks that a PlatformBridge built from an AudioTrack and a capability cache follows the track's
 * routing. After Robolectric reports a new routed device and the main looper runs, the cache's
 * routedDevice field holds that device.
 */
package app.platform;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import playback.LruCache;

/** PlatformBridge kind 12 follows a track's routing. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoutingTest {
    @Test
    public void followsRouting() {
        AudioTrack track = new AudioTrack.Builder().setAudioFormat(new AudioFormat.Builder().setSampleRate(48000)
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build()).build();
        LruCache capabilities = new LruCache(0);
        // The bridge is not kept; building it is enough for routing changes to reach the cache.
        new PlatformBridge(track, capabilities);
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        ShadowAudioTrack.setRoutedDevice(headset);
        // The routing change shows up only after the main looper is idled, so the check must
        // follow this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(headset, capabilities.routedDevice);
    }
}
