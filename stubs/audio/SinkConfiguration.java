// Stand-in for an audio sink's configuration: the output frame size and the output config.
package audio;

public class SinkConfiguration {
    /** Frame size in bytes, -1 when unknown. */
    public int outputPcmFrameSize = -1;
    /** The output configuration. */
    public Object outputConfig;
}
