// Stand-in for a media format as a codec configuration holds it.
package media;

public final class CodecHolder {
}
