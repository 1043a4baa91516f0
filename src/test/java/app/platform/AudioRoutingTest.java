package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import audio.AudioCapabilities;
import audio.AudioDefaults;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import playback.LruCache;

/** B11: PlatformBridge kind 12 follows a track's routing; kind 13 keeps the audio defaults. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoutingTest {
    @Test
    public void followsRoutingAndKeepsDefaults() {
        AudioTrack track = new AudioTrack.Builder().setAudioFormat(new AudioFormat.Builder().setSampleRate(48000)
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build()).build();
        LruCache capabilities = new LruCache(0);
        new PlatformBridge(track, capabilities);
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        ShadowAudioTrack.setRoutedDevice(headset);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(headset, capabilities.routedDevice);

        Context context = RuntimeEnvironment.getApplication();
        PlatformBridge defaults = new PlatformBridge(context, 13);
        assertSame(context.getApplicationContext(), defaults.first);
        assertSame(AudioDefaults.ATTRIBUTES, defaults.third);
        assertNull(defaults.fourth);
        assertSame(AudioCapabilities.DEFAULT, new PlatformBridge(null, 13).fourth);
    }
}
