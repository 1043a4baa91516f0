// Stand-in for an audio track's output configuration: its encoding and buffer size in bytes.
package audio;

public final class OutputConfig {
    public final int encoding;
    public final int bufferSize;

    public OutputConfig(int encoding, int bufferSize) {
        this.encoding = encoding;
        this.bufferSize = bufferSize;
    }
}
