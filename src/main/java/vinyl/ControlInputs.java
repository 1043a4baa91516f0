package vinyl;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The soft DSP controls: NativeChannelHandler's musicRecordSoftDspConfigure writes them from the
 * Dart side and VinylEffect reads them live on the audio thread.
 *
 * Dart sends one intensity (0..1) and one EQ scale (0..1.5). The amounts below derive from them:
 * every amount is the intensity while enabled, and 0 while disabled; crackle, which sets the
 * shelf gains of the EQ stages, is also scaled by eqScale.
 */
public final class ControlInputs {
    public static volatile boolean enabled;
    // the intensity, 0..1
    public static volatile float level;
    // scale of the EQ shelf gains, 0..1.5; 1 when Dart sends none
    public static volatile float eqScale = 1f;
    // bumped on every configure call
    public static final AtomicInteger configVersion = new AtomicInteger();
    // true while the effect is active, so only the inactive-to-active change is logged
    public static final AtomicBoolean activeFlag = new AtomicBoolean();

    private ControlInputs() {
    }

    /** The EQ amount: the intensity scaled by eqScale, 0 while disabled. */
    public static float crackle() {
        return warp() * eqScale;
    }

    /** Hiss, side delay, surface noise and reflections. */
    public static float hiss() {
        return warp();
    }

    /** Crackle bursts, tone, wow, flutter, saturation, stereo width and the 11 kHz air stage. */
    public static float warp() {
        return enabled ? level : 0f;
    }

    /** Compression and the 6 kHz cut. */
    public static float wear() {
        return warp();
    }
}
