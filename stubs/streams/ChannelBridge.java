// Stand-in for an event channel's shared state: the event outlet the stream currently sends to.
package streams;

import messaging.EventOutlet;

public class ChannelBridge {
    public final State state = new State();

    public static class State {
        public EventOutlet sink;
    }
}
