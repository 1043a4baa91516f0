package vinyl;

import static org.junit.Assert.*;

import audio.AudioFormat;
import com.melbetia.nas_os_mobile.MainActivity;
import engine.Executor;
import java.nio.*;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** musicRecordSoftDspConfigure sets the controls VinylEffect reads, for 16-bit and float PCM. */
@RunWith(RobolectricTestRunner.class)
public class VinylEffectTest {
    @Test
    public void passesThroughWhileInactiveAndProcessesWhileActive() throws Exception {
        Executor dart = Robolectric.buildActivity(MainActivity.class).setup().get().delegate.engine.runner.executor;
        HashMap<String, Object> args = new HashMap<>();
        args.put("intensity", 0.8);
        VinylEffect fx = new VinylEffect();
        for (int encoding : new int[] {2, 4}) {
            boolean asFloat = encoding == 4;
            int channels = asFloat ? 1 : 2;
            fx.reset();
            fx.configure(new AudioFormat(44100, channels, encoding));
            // 2048 frames of a 441 Hz sine at half scale
            ByteBuffer in = ByteBuffer.allocateDirect(2048 * channels * (asFloat ? 4 : 2)).order(ByteOrder.nativeOrder());
            for (int i = 0; i < 2048 * channels; i++) {
                double x = 0.5 * Math.sin(2 * Math.PI * (i / channels) / 100.0);
                if (asFloat) in.putFloat((float) x); else in.putShort((short) (x * 32767));
            }
            in.flip();
            for (boolean enabled : new boolean[] {false, true}) {
                args.put("enabled", enabled);
                dart.invokeFromDart("melbetia/native", "musicRecordSoftDspConfigure", args);
                fx.queueInput(in.duplicate().order(ByteOrder.nativeOrder()));
                ByteBuffer out = fx.getOutput();
                assertEquals(in.remaining(), out.remaining());
                assertEquals("inactive output equals input", !enabled, out.equals(in));
                // Active, the wow delay line holds the program back about 12 ms (at least 5): the
                // first frames carry only the quiet noise layers, later ones the sine.
                float early = 0f;
                float late = 0f;
                for (int i = 0; enabled && i < 2048 * channels; i++) {
                    float v = Math.abs(asFloat ? out.getFloat() : out.getShort() / 32768f);
                    if (i < 200 * channels) early = Math.max(early, v); else if (i > 1000 * channels) late = Math.max(late, v);
                }
                assertTrue(early + " " + late, !enabled || early < 0.05f && late > 0.3f && late <= 1f);
            }
        }
        assertEquals(0.8f, ControlInputs.crackle(), 1e-6f);

        // A warmed burst's raised-cosine onset ends at its decay (0.1 here) and holds; uncapped, it fell
        // silent again at t = 0.2, 0.4, 0.6 and 0.8 of the burst.
        float[] burst = fx.makeBurst(100, 1000, 0.8, 0.1, 0.1, true);
        double atNulls = 0;
        double between = 0;
        for (int k = 2; k <= 8; k += 2) {
            for (int i = -100; i < 100; i++) {
                atNulls += burst[k * 441 + i] * burst[k * 441 + i];
                between += burst[(k + 1) * 441 + i] * burst[(k + 1) * 441 + i];
            }
        }
        assertTrue(atNulls + " " + between, atNulls > between / 2);
    }
}
