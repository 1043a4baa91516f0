/*
 * Checks that MeshTask kind 1 releases an AudioTrack, posts its notifier to the given handler, and
 * shuts and clears the Pool executor after the last user. It also checks how IntValueCallback
 * routes a value by kind to a Sink or a Trigger. Notifiers reach heard only when the main looper
 * is idled.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import app.player.Trigger;
import audio.Pool;
import common.Sink;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MeshTask 1 releases a track off the player; IntValueCallback's three kinds. */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackReleaseTest {
    /**
     * Records callbacks in the order they arrive; the lambdas and sinks below all write to it.
     */
    final List<String> heard = new ArrayList<>();

    static AudioTrack track() {
        // A 44.1 kHz 16-bit stereo track, enough for a real release to change its state.
        return new AudioTrack.Builder().setAudioFormat(new AudioFormat.Builder().setSampleRate(44100)
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build()).build();
    }

    @Test
    public void releasesTracksAndShutsTheLastUsersExecutor() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Pool.executor = executor;
        // Three users match the three runs below: after two the executor is still live, after the
        // third it is shut and Pool.executor is null.
        Pool.users = 3;
        AudioTrack first = track();
        Handler main = new Handler(Looper.getMainLooper());
        // run is called on the test thread; "released" is only posted to the main looper and is
        // heard at the idle call below.
        new MeshTask(first, main, (util.Notifier) () -> heard.add("released"), 1).run();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, first.getState());
        // A handler whose thread has ended gets no post.
        HandlerThread ended = new HandlerThread("ended");
        ended.start();
        Handler gone = new Handler(ended.getLooper());
        // Quitting and joining leaves the handler's looper dead, so the post is refused and "late"
        // never appears in heard.
        ended.quit();
        ended.join();
        new MeshTask(track(), gone, (util.Notifier) () -> heard.add("late"), 1).run();
        assertFalse(executor.isShutdown());
        new MeshTask(track(), main, (util.Notifier) () -> heard.add("last"), 1).run();
        assertTrue(executor.isShutdown());
        assertNull(Pool.executor);
        // Runs the posted notifiers: only "released" and "last" arrive, in that order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("released", "last"), heard);
    }

    @Test
    public void intValuesReachTheirListeners() {
        Sink sink = new Sink() {
            public void onStateChanged(int state) {
                heard.add("state " + state);
            }

            public void onModeChanged(int mode) {
                heard.add("mode " + mode);
            }
        };
        // With the two-argument form, kind 0 calls onStateChanged and kind 1 calls onModeChanged.
        new IntValueCallback(3, 0).invoke(sink);
        new IntValueCallback(2, 1).invoke(sink);
        assertEquals(List.of("state 3", "mode 2"), heard);
        // As a function, kind 0 returns its stored value and ignores the argument.
        assertEquals(7, new IntValueCallback(7, 0).apply("ignored"));
        Trigger trigger = new Trigger();
        // Kind 2 leaves the trigger not seeking; after kinds 1 and 4 it is seeking and its
        // lastReason is 4.
        new IntValueCallback(null, 2, null, null).invoke(trigger);
        assertFalse(trigger.seeking);
        new IntValueCallback(null, 1, null, null).invoke(trigger);
        new IntValueCallback(null, 4, null, null).invoke(trigger);
        assertTrue(trigger.seeking);
        assertEquals(4, trigger.lastReason);
    }
}
