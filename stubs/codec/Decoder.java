// Stand-in for a media codec's description, as a codec configuration holds it.
package codec;

public final class Decoder {
}
