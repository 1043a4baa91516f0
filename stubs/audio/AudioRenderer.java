// Stand-in for an audio renderer as its sink's listener sees it: the dispatcher of its events and its wake-up listener.
package audio;

import handlers.HandlerWrapper;
import playback.FrameSink;

public final class AudioRenderer {
    public final HandlerWrapper eventDispatcher;
    public FrameSink wakeupListener;

    public AudioRenderer(HandlerWrapper eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
