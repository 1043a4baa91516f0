// Stand-in for a media library's subtitle parser interface: parses one sample into cues for a consumer.
package subtitle;

import media.Consumer;

public interface StreamListener {
    void parseSubtitleSample(byte[] data, int offset, int length, OutputOptions options, Consumer output);

    /** How cues of a new sample replace earlier ones. */
    int getSchemaVersion();
}
