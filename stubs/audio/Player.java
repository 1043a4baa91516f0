// Stand-in for an audio sink: the event it waits on, its listener, configuration and track, the time of its last write, and the count of tracks still being released.
package audio;

import java.util.concurrent.atomic.AtomicInteger;

import playback.LruCache;

public final class Player {
    /** Tracks handed off for release and not yet released. */
    public static final AtomicInteger pendingCount = new AtomicInteger();

    public Object activeEvent;
    public LruCache listener;
    public SinkConfiguration configuration;
    public TrackHolder track;
    /** SystemClock.elapsedRealtime() at the last write. */
    public long lastWriteTime;
    public boolean notifyWakeup;
    public boolean eventReceived;
}
