/*
 * Reacts to player events according to an integer type fixed at construction. Types 0 to 24 do
 * nothing, 26 posts buffer size and timing details to the audio renderer's handler, 27 decrements
 * a shared pending counter and posts a stats event, 28 wakes the renderer's wakeup listener, and
 * every other value marks the sink as having received the event. Type 26, type 28 and the default
 * branch act only when the event equals the sink's activeEvent.
 */
package app.player;

import android.os.Handler;
import android.os.SystemClock;

import audio.AudioRenderer;
import audio.EventRunnable;
import audio.OutputConfig;
import audio.Player;
import audio.PlayerEvent;
import audio.SinkConfiguration;
import audio.Stats;
import audio.TrackHolder;

import errors.PlayerException;

import handlers.HandlerWrapper;

import playback.FrameSink;
import playback.LruCache;

import settings.Settings;

import util.Listener;
import util.SubtitleUtils;

public final class PlayerEventDispatcher implements Listener {
    /**
     * Selects the branch taken in dispatch and stays fixed for the instance's lifetime.
     */
    public final int type;

    public PlayerEventDispatcher(int type) {
        this.type = type;
    }



    /**
     * Ignores both arguments and fixes type at 20, so dispatch on such an instance always returns
     * without doing any work.
     */
    public PlayerEventDispatcher(EventTime eventTime, Settings settings) {
        this.type = 20;
    }



    /**
     * Always throws: the message is msg followed by obj's string form, and StringBuilder writes
     * "null" for a null obj.
     */
    public static void fail(Object obj, String msg) {
        StringBuilder sb = new StringBuilder(msg);
        sb.append(obj);
        throw new PlayerException(sb.toString());
    }

    @Override
    public void dispatch(Object event) {
        // Types 25 and up cast event to PlayerEvent, so any other object throws ClassCastException
        // there. Type 25 and any value outside 0 to 28 reach the default branch.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                // These event kinds need no work here.
                return;
            case 26: {
                PlayerEvent playerEvent = (PlayerEvent) event;
                Player sink = playerEvent.sink;
                if (playerEvent.equals(sink.activeEvent) && sink.listener != null) {
                    SinkConfiguration configuration = sink.configuration;
                    int frameSize = configuration.outputPcmFrameSize;
                    long bufferDurationUs;
                    // A frame size of -1 means there is no PCM frame size, so no duration can be
                    // derived from the buffer.
                    if (frameSize != -1) {
                        // Integer division counts only whole frames; for example, bufferSize 17640
                        // with a 4-byte frame gives 4410 frames, which are then turned into
                        // microseconds at the track's sample rate.
                        long frames = ((OutputConfig) configuration.outputConfig).bufferSize / frameSize;
                        TrackHolder track = sink.track;
                        bufferDurationUs = SubtitleUtils.framesToDurationUs(frames, track.audioTrack.getSampleRate());
                    } else {
                        // Marks a duration that is not known.
                        bufferDurationUs = -9223372036854775807L;
                    }
                    // Measures the time since the sink's last write, so lastWriteTime must be read
                    // from the same SystemClock.elapsedRealtime clock.
                    long elapsedSinceLastWriteMs = SystemClock.elapsedRealtime() - sink.lastWriteTime;
                    LruCache listener = sink.listener;
                    int bufferSize = ((OutputConfig) sink.configuration.outputConfig).bufferSize;
                    long bufferDurationMs = SubtitleUtils.usToMs(bufferDurationUs);
                    HandlerWrapper dispatcher = ((AudioRenderer) listener.renderer).eventDispatcher;
                    Handler handler = dispatcher.handler;
                    // With no handler the report is dropped, not queued.
                    if (handler != null) {
                        handler.post(new EventRunnable(dispatcher, bufferSize, bufferDurationMs, elapsedSinceLastWriteMs));
                    }
                }
                return;
            }
            case 27: {
                PlayerEvent playerEvent = (PlayerEvent) event;
                // The counter is decremented before the listener check, so it drops for every such
                // event even when nothing is listening.
                Player.pendingCount.getAndDecrement();
                LruCache listener = playerEvent.sink.listener;
                if (listener != null) {
                    int encoding = playerEvent.config.encoding;
                    Stats stats = new Stats();
                    HandlerWrapper dispatcher = ((AudioRenderer) listener.renderer).eventDispatcher;
                    Handler handler = dispatcher.handler;
                    if (handler != null) {
                        // The stats object is posted freshly built; this branch sets none of its
                        // fields.
                        handler.post(new EventRunnable(dispatcher, stats, 3));
                    }
                }
                return;
            }
            case 28: {
                PlayerEvent playerEvent = (PlayerEvent) event;
                Player sink = playerEvent.sink;
                if (playerEvent.equals(sink.activeEvent)) {
                    LruCache listener = sink.listener;
                    // Waking needs both a listener and the sink's notifyWakeup flag, and a
                    // renderer with no wakeupListener is skipped.
                    if (listener != null && sink.notifyWakeup) {
                        FrameSink wakeupListener = ((AudioRenderer) listener.renderer).wakeupListener;
                        if (wakeupListener != null) {
                            wakeupListener.wake();
                        }
                    }
                }
                return;
            }
            default: {
                PlayerEvent playerEvent = (PlayerEvent) event;
                Player sink = playerEvent.sink;
                // Only the sink's active event sets the flag, and nothing in this method clears
                // it.
                if (playerEvent.equals(sink.activeEvent)) {
                    sink.eventReceived = true;
                }
                return;
            }
        }
    }
}
