package app.audiofx;

import android.media.AudioTrack;
import android.media.audiofx.Visualizer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowVisualizer;

/** The host's audio parts that Robolectric's shadows lack; AudioFxTest and the start (AppStart) register them. */
public final class AudioShadows {
    private AudioShadows() {
    }

    // ShadowAudioTrack lacks write(short[]), which loads the static noise loop.
    @Implements(AudioTrack.class)
    public static class TrackShadow extends ShadowAudioTrack {
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            return size;
        }
    }

    // ShadowVisualizer lacks the static capture size range and rate.
    @Implements(Visualizer.class)
    public static class MeterShadow extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }
}
