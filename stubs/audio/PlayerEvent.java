// Stand-in for an audio sink's pending event: the sink it belongs to and the output configuration of its track.
package audio;

public final class PlayerEvent {
    public final Player sink;
    public final OutputConfig config;

    public PlayerEvent(Player sink, OutputConfig config) {
        this.sink = sink;
        this.config = config;
    }
}
