/*
 * Pushes an audio sink's events through PlayerEventDispatcher instances, each built with a kind
 * number, and checks what reaches a renderer's listener through a main-looper handler. The sink
 * state is set by hand so that the derived numbers are exact: a 4-byte PCM frame, a 19200-byte
 * buffer at 48 kHz, and a last write 30 ms ago. Only dispatches of the sink's active event take
 * effect. The second test checks that EventTime compares by value.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import audio.AudioRenderer;
import audio.OutputConfig;
import audio.Player;
import audio.PlayerEvent;
import audio.SinkConfiguration;
import audio.Stats;
import handlers.HandlerWrapper;
import java.util.ArrayList;
import java.util.List;
import media.Config;
import media.Timeline;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import playback.LruCache;
import source.Item;

/** The audio sink's events reach the renderer's listener; EventTime equality. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEventDispatcherTest {
    final List<String> heard = new ArrayList<>();

    @Test
    public void dispatchesSinkEvents() {
        Player sink = new Player();
        sink.configuration = new SinkConfiguration();
        sink.configuration.outputPcmFrameSize = 4;
        sink.configuration.outputConfig = new OutputConfig(AudioFormat.ENCODING_PCM_16BIT, 19200);
        sink.track = new audio.TrackHolder(new AudioTrack.Builder().setAudioFormat(new AudioFormat.Builder()
            .setSampleRate(48000).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build()).build());
        // Robolectric's clock stays paused, so the time since the last feed comes out as exactly
        // 30 ms.
        sink.lastWriteTime = SystemClock.elapsedRealtime() - 30;
        sink.listener = new LruCache(0);
        AudioRenderer renderer = new AudioRenderer(new HandlerWrapper(new Handler(Looper.getMainLooper()), new HandlerWrapper.EventListener() {
            public void onUnderrun(int size, long sizeMs, long sinceFeedMs) {
                heard.add("underrun " + size + " " + sizeMs + " " + sinceFeedMs);
            }

            public void onTrackReleased(Stats stats) {
                heard.add("released");
            }
        }));
        renderer.wakeupListener = () -> heard.add("wake");
        sink.listener.renderer = renderer;
        PlayerEvent event = new PlayerEvent(sink, (OutputConfig) sink.configuration.outputConfig);
        // Same sink and config, but a different instance from activeEvent, which is what makes it
        // stale.
        PlayerEvent stale = new PlayerEvent(sink, event.config);
        sink.activeEvent = event;
        // Two releases are pending; each kind 27 dispatch counts one down, reaching 0 at the end.
        Player.pendingCount.set(2);

        // 19200 bytes are 4800 frames, 100 ms at 48 kHz; a stale event is dropped.
        new PlayerEventDispatcher(26).dispatch(event);
        new PlayerEventDispatcher(26).dispatch(stale);
        new PlayerEventDispatcher(27).dispatch(event);
        new PlayerEventDispatcher(28).dispatch(event);
        // Kind 28 reaches the wakeup listener only once notifyWakeup is set; the first kind 28
        // dispatch adds nothing to heard.
        sink.notifyWakeup = true;
        new PlayerEventDispatcher(28).dispatch(event);
        // Kind 7 adds nothing to heard.
        new PlayerEventDispatcher(7).dispatch(event);
        new PlayerEventDispatcher(25).dispatch(stale);
        assertFalse(sink.eventReceived);
        // Kind 25 marks the sink as having received an event, but only for the active event.
        new PlayerEventDispatcher(25).dispatch(event);
        assertTrue(sink.eventReceived);
        sink.configuration.outputPcmFrameSize = -1;
        // With a frame size of -1 no duration can be derived, and the underrun reports
        // Long.MIN_VALUE + 1 instead of 100.
        new PlayerEventDispatcher(26).dispatch(event);
        shadowOf(Looper.getMainLooper()).idle();
        // wake comes first because the wakeup listener is called directly, while the underrun and
        // release lines reach the listener only when the main looper idles.
        assertEquals(List.of("wake", "underrun 19200 100 30", "released", "underrun 19200 -9223372036854775807 30"), heard);
        // A released track is counted down even with nobody listening.
        sink.listener = null;
        // With no listener, this second release still decrements pendingCount from 1 to 0.
        new PlayerEventDispatcher(27).dispatch(event);
        assertEquals(0, Player.pendingCount.get());
    }

    @Test
    public void eventTimesCompareByValue() {
        Timeline timeline = new Timeline(new Config("a", 0));
        Item period = new Item("a", -1, -1, -1);
        // The two times differ only in separate but equal-valued Timeline, Config and Item
        // instances.
        EventTime time = new EventTime(5, timeline, 0, period, 10, timeline, 0, null, 20, 30);
        EventTime same = new EventTime(5, new Timeline(new Config("a", 0)), 0, new Item("a", -1, -1, -1), 10, timeline, 0, null, 20, 30);
        assertEquals(time, same);
        assertEquals(time.hashCode(), same.hashCode());
        // Changing the eighth argument from null to period, or the last value from 30 to 31,
        // breaks equality.
        assertNotEquals(time, new EventTime(5, timeline, 0, period, 10, timeline, 0, period, 20, 30));
        assertNotEquals(time, new EventTime(5, timeline, 0, period, 10, timeline, 0, null, 20, 31));
    }
}
