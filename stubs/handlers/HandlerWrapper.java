// Stand-in for a renderer's event dispatcher: the handler events are posted on and the listener that receives them.
package handlers;

import android.os.Handler;

import audio.Stats;

public final class HandlerWrapper {
    public final Handler handler;
    public final EventListener listener;

    public HandlerWrapper(Handler handler, EventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public interface EventListener {
        void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

        void onTrackReleased(Stats stats);
    }
}
