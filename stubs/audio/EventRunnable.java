// Stand-in for an audio renderer's posted event: run delivers it to the dispatcher's listener (kind 0 an underrun, kind 3 a released track).
package audio;

import handlers.HandlerWrapper;

public final class EventRunnable implements Runnable {
    public final HandlerWrapper dispatcher;
    public final int kind;
    public final int bufferSize;
    public final long bufferSizeMs;
    public final long elapsedSinceLastFeedMs;
    public final Stats stats;

    public EventRunnable(HandlerWrapper dispatcher, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        this.dispatcher = dispatcher;
        this.kind = 0;
        this.bufferSize = bufferSize;
        this.bufferSizeMs = bufferSizeMs;
        this.elapsedSinceLastFeedMs = elapsedSinceLastFeedMs;
        this.stats = null;
    }

    public EventRunnable(HandlerWrapper dispatcher, Stats stats, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
        this.bufferSize = 0;
        this.bufferSizeMs = 0;
        this.elapsedSinceLastFeedMs = 0;
        this.stats = stats;
    }

    @Override
    public void run() {
        HandlerWrapper.EventListener listener = dispatcher.listener;
        if (listener == null) {
            return;
        }
        switch (kind) {
            case 0:
                listener.onUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
                return;
            case 3:
                listener.onTrackReleased(stats);
                return;
            default:
        }
    }
}
