/*
 * Drives MainActivity's audio effects as Dart does, by invoking methods on melbetia/native through
 * the engine's test executor, and as the AUDIO_FX_DEBUG broadcast does. The checks then read the
 * effect objects, the recorder and the meter that the activity keeps in its fields. Each effect
 * follows attach with a session id, then configure from the arguments, then release, which nulls
 * its field. Debug ops the activity does not handle itself are passed on to Dart on
 * melbetia/automation, which shows up in the executor's sent list.
 */
package app.audiofx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.*;
import android.media.audiofx.*;
import com.melbetia.nas_os_mobile.MainActivity;
import engine.Executor;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** The audio effects through the Dart calls on melbetia/native and the debug broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioShadows.TrackShadow.class, AudioShadows.MeterShadow.class})
public class AudioFxTest {
    MainActivity a;
    Executor dart;

    @Before
    public void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = a.delegate.engine.runner.executor;
    }

    /** The result of a success, else "outcome code". */
    Object call(String method, Object... keyValues) {
        HashMap<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        // The answer carries an outcome of success or error plus an error code, and errors are
        // flattened to text such as error bad_args so they can be compared directly.
        Executor.Answer r = dart.invokeFromDart("melbetia/native", method, args);
        return r.outcome.equals("success") ? r.result : r.outcome + " " + r.code;
    }

    void send(String op, Object... extras) {
        Intent intent = new Intent("com.melbetia.nas_os_mobile.AUDIO_FX_DEBUG").putExtra("op", op);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            // Integer and Float values go through their own putExtra overloads so they keep their
            // types, and any other value is cast to String.
            if (v instanceof Integer) intent.putExtra((String) extras[i], (int) v);
            else if (v instanceof Float) intent.putExtra((String) extras[i], (float) v);
            else intent.putExtra((String) extras[i], (String) v);
        }
        a.sendBroadcast(intent);
        // Draining the main looper lets the registered receiver handle the broadcast before the
        // test reads any state.
        ShadowLooper.idleMainLooper();
    }

    static boolean logged(String text) {
        // True when any NasMusic log message contains the text.
        return ShadowLog.getLogsForTag("NasMusic").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void equalizerSetsTheNearestBandsClamped() {
        assertNull(call("audioFxEqualizerAttach", "sessionId", 11));
        Equalizer eq = a.equalizer;
        // The device: bands at 100, 400, 1500, 6000 and 20000 Hz, levels -12..12 dB (ShadowEqualizer has neither).
        eq.setParameter(new int[] {Equalizer.PARAM_LEVEL_RANGE}, new short[] {-1200, 1200});
        int[] hz = {100, 400, 1500, 6000, 20000};
        // Equalizer center frequencies are in millihertz, hence the factor of 1000.
        for (int b = 0; b < 5; b++) eq.setParameter(new int[] {Equalizer.PARAM_CENTER_FREQ, b}, new int[] {hz[b] * 1000});
        // Band 3 is set to 77 before the configure call, and no gain reaches it, so it keeps that
        // level.
        eq.setBandLevel((short) 3, (short) 77);
        // null is dropped, so 20 goes to 910 Hz, 4 to 3600 Hz and 14000 Hz gets 0; 60 and 230 Hz share band 0.
        assertNull(call("audioFxEqualizerConfigure", "enabled", true, "gains", new ArrayList<>(Arrays.asList(1, "-2.5", null, 20, 4))));
        short[] levels = new short[5];
        for (short b = 0; b < 5; b++) levels[b] = eq.getBandLevel(b);
        // Worked through: 60 and 230 Hz both sit nearest 100 Hz, and the later -2.5 becomes -250
        // mB. 910 Hz is nearer 400 than 1500 Hz, and 20 dB clamps to 1200. 3600 Hz is nearer 1500
        // than 6000 Hz, so 4 dB gives 400. 14000 Hz is nearer 20000 Hz and gets 0.
        assertArrayEquals(new short[] {-250, 1200, 400, 77, 0}, levels);
        assertNull(call("audioFxEqualizerRelease"));
        assertNull(a.equalizer);
    }

    @Test
    public void spatialStudioAndCinema() {
        assertNull(call("musicVirtualizerAttach", "sessionId", 11));
        EnvironmentalReverb env = a.envReverb;
        assertNull(call("musicVirtualizerConfigure", "enabled", true, "strength", 800, "mode", "CINEMA"));
        assertTrue(a.virtualizer.getEnabled() && env.getEnabled());
        assertEquals(-1200, env.getRoomLevel());
        // The second configure drops the mode and lowers the strength from 800 to 500, and the
        // room level falls from -1200 to -1300 mB.
        assertNull(call("musicVirtualizerConfigure", "enabled", true, "strength", 500));
        assertEquals(-1300, env.getRoomLevel());
        assertNull(call("musicVirtualizerRelease"));
        assertNull(a.virtualizer);
        assertNull(a.envReverb);
        // After release, a configure with only a sessionId builds the virtualizer again on that
        // session and leaves it disabled, since enabled is absent.
        assertNull(call("musicVirtualizerConfigure", "sessionId", 12));
        assertEquals(12, a.spatialSessionId);
        assertFalse(a.virtualizer.getEnabled());
    }

    @Test
    public void recordModeSetsBassAndLoudness() {
        assertNull(call("musicRecordModeAttach", "sessionId", 12));
        assertNull(call("musicRecordModeConfigure", "enabled", true, "strength", 500));
        assertTrue(a.bassBoost.getEnabled() && a.loudnessEnhancer.getEnabled());
        assertEquals(180f, a.loudnessEnhancer.getTargetGain(), 0f);
        assertNull(call("musicRecordModeRelease"));
        assertNull(a.loudnessEnhancer);
        // After release, configure with a sessionId builds the effects again; with no strength
        // given, the loudness target is 206 mB instead of the 180 that strength 500 produced.
        assertNull(call("musicRecordModeConfigure", "enabled", true, "sessionId", 13));
        assertEquals(206f, a.loudnessEnhancer.getTargetGain(), 0f);
    }

    @Test
    public void recordTextureFollowsIntensityAndAudible() {
        assertNull(call("musicRecordTextureAttach", "sessionId", 12));
        DynamicsProcessing dp = a.dynamicsProcessing;
        AudioTrack noise = a.noiseTrack;
        assertNull(call("musicRecordTextureSetAudible", "audible", true));
        // With audible already true, intensity 0.5 enables dynamics processing with a -6.5 dB
        // limiter threshold and a -15 dB threshold on compressor band 2, and the noise track
        // plays.
        assertNull(call("musicRecordTextureConfigure", "enabled", true, "intensity", 0.5));
        assertTrue(dp.getEnabled());
        assertEquals(-6.5f, dp.getLimiterByChannelIndex(0).getThreshold(), 1e-4f);
        assertEquals(-15f, dp.getMbcBandByChannelIndex(0, 2).getThreshold(), 1e-4f);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, noise.getPlayState());
        // Turning audible off disables dynamics processing, sets the limiter threshold to 0 and
        // stops the noise track.
        assertNull(call("musicRecordTextureSetAudible", "audible", false));
        assertFalse(dp.getEnabled());
        assertEquals(0f, dp.getLimiterByChannelIndex(0).getThreshold(), 0f);
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, noise.getPlayState());
        assertNull(call("musicRecordTextureRelease"));
        assertNull(a.noiseTrack);
        assertNull(a.dynamicsProcessing);
    }

    @Test
    public void stackInfoAndActiveMediaSession() {
        assertEquals(0, call("audioFxFindMediaSessionId"));
        AudioManager am = a.getSystemService(AudioManager.class);
        shadowOf(am).setActivePlaybackConfigurationsFor(Arrays.asList(
            new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build(),
            new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build()));
        int id = 21;
        // The two playback configurations get session ids 21 and 22 in list order, and the lookup
        // then answers 22, the second one's id.
        for (AudioPlaybackConfiguration c : am.getActivePlaybackConfigurations()) c.handleSessionIdEvent(id++);
        assertEquals(22, call("audioFxFindMediaSessionId"));
        assertEquals("full", call("musicRecordStackClass"));
        // Setting the hardware moves the class from full to full_peak_safe, and also setting the
        // manufacturer moves it to light, where musicRecordLightStack answers true.
        ShadowBuild.setHardware("qcom");
        assertEquals("full_peak_safe", call("musicRecordStackClass"));
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals("light", call("musicRecordStackClass"));
        assertEquals(true, call("musicRecordLightStack"));
    }

    @Test
    public void missingOrZeroSessionIdAnswersBadArgs() {
        for (String m : new String[] {"audioFxEqualizerAttach", "musicVirtualizerAttach", "musicRecordModeAttach", "musicRecordTextureAttach"}) {
            assertEquals(m, "error bad_args", call(m));
            assertEquals(m, "error bad_args", call(m, "sessionId", 0));
        }
        // A sessionId sent as a string fails each configure with an error code of its own, and no
        // virtualizer is left in the field.
        assertEquals("error virtualizer_cfg_fail", call("musicVirtualizerConfigure", "sessionId", "11"));
        assertEquals("error record_mode_cfg_fail", call("musicRecordModeConfigure", "sessionId", "12"));
        assertEquals("error record_texture_cfg_fail", call("musicRecordTextureConfigure", "sessionId", "12"));
        assertNull(a.virtualizer);
    }

    @Test
    public void debugMeterAndAcousticRecording() throws Exception {
        send("meterRms", "seconds", 2, "label", "hall");
        ShadowVisualizer meter = Shadow.extract(a.visualizer);
        meter.setSource(new ShadowVisualizer.VisualizerSource() {
            public int getWaveForm(byte[] wave) {
                // Visualizer waveforms are unsigned 8-bit samples centered at 128, so 192 and 64
                // are both 64 away from center, or 64/128 = 0.5, which matches the logged rms and
                // peak.
                for (int i = 0; i < wave.length; i++) wave[i] = (byte) (i % 2 == 0 ? 192 : 64);
                return 0;
            }
        });
        meter.triggerDataCapture();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After the two requested seconds the meter logs its result under the label and drops the
        // visualizer.
        assertTrue(logged("recordMeter done label=hall session=0 frames=1 rms=0.5000 peak=0.5000"));
        assertNull(a.visualizer);

        send("acousticRec", "seconds", 3, "label", "a/b");
        ShadowMediaRecorder rec = shadowOf(a.mediaRecorder);
        // The recorder is recording from source 9, and the slash in label a/b becomes an
        // underscore in the .m4a file name.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
        assertEquals(9, rec.getAudioSource());
        File file = new File(a.acousticPath);
        assertTrue(file.getName().startsWith("acoustic_a_b_") && file.getName().endsWith(".m4a"));
        Files.write(file.toPath(), new byte[] {1, 2, 3}); // ShadowMediaRecorder writes no file
        // At 2 of the 3 seconds the recorder is still held; one more second releases it and clears
        // the field.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(a.mediaRecorder);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(a.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
        // A second acousticRec with no extras does not delete the earlier recording's file.
        send("acousticRec");
        assertTrue(file.exists());
    }

    // A device without source 9 (unprocessed): the recorder that fails on it is released.
    @Implements(MediaRecorder.class)
    public static class NoSource9 extends ShadowMediaRecorder {
        /**
         * Keeps the shadow whose setAudioSource threw, so the test can check that it was released.
         */
        static ShadowMediaRecorder failed;

        @Implementation
        @Override
        protected void setAudioSource(int source) {
            if (source == 9) {
                failed = this;
                throw new IllegalStateException("no source 9");
            }
            super.setAudioSource(source);
        }
    }

    @Test
    @Config(shadows = NoSource9.class)
    public void acousticRecReleasesAFailedRecorder() {
        send("acousticRec");
        // After source 9 fails, the recorder the activity keeps uses source 1, the microphone, and
        // the failed recorder ends in the released state.
        assertEquals(1, shadowOf(a.mediaRecorder).getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, NoSource9.failed.getState());
    }

    @Test
    public void debugOpsSwitchEffectsAndForwardTheRest() {
        call("musicRecordModeAttach", "sessionId", 12);
        call("musicRecordModeConfigure", "enabled", true, "strength", 500);
        call("musicRecordTextureAttach", "sessionId", 12);
        call("musicRecordTextureSetAudible", "audible", true);
        call("musicRecordTextureConfigure", "enabled", true, "intensity", 0.5);
        // bassLoudnessBypass disables the loudness enhancer, and the snapshot then logs a target
        // of 0.0 mB with the bypass flag set; bassLoudnessOn brings back the 180 mB target from
        // strength 500.
        send("bassLoudnessBypass");
        assertFalse(a.loudnessEnhancer.getEnabled());
        send("effectParamSnap");
        assertTrue(logged("loudnessTargetGainMb=0.0 loudnessObj=true bassLoudnessBypass=true dynamicsEnabled=true"));
        send("bassLoudnessOn");
        assertEquals(180f, a.loudnessEnhancer.getTargetGain(), 0f);
        send("dynamicsBypass");
        assertFalse(a.dynamicsProcessing.getEnabled());
        send("dynamicsOn");
        assertTrue(a.dynamicsProcessing.getEnabled());
        send("noiseBypass");
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, a.noiseTrack.getPlayState());
        send("noiseOn");
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, a.noiseTrack.getPlayState());

        // eqBypass, the seek with ms, playVol and nextTrack reach Dart on melbetia/automation as
        // audioFxDebug with their extras, while the seek without ms and recordIntensity do not
        // show up among the sent calls.
        send("eqBypass");
        send("seek", "ms", 1500);
        send("seek");
        send("playVol", "vol", 0.25f);
        send("recordIntensity", "value", 2f);
        send("nextTrack");
        assertEquals("[melbetia/automation audioFxDebug {op=eqBypass}, melbetia/automation audioFxDebug {op=seek, ms=1500}, "
            + "melbetia/automation audioFxDebug {op=playVol, vol=0.25}, melbetia/automation audioFxDebug {op=nextTrack}]",
            dart.sent.toString());
    }
}
