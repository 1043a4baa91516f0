// Stand-in for a media library's parsable bit array: reads bits most significant first from a byte buffer's position up to its limit.
package media;

public final class BitReader {
    private byte[] data = new byte[0];
    private int byteOffset;
    private int bitOffset;
    private int byteLimit;

    public BitReader() {
    }

    /** Reads the bytes of buf from its current position to its limit. */
    public void reset(ByteBuf buf) {
        data = buf.data;
        byteOffset = buf.getPosition();
        bitOffset = 0;
        byteLimit = buf.getLimit();
    }

    public int bitsLeft() {
        return (byteLimit - byteOffset) * 8 - bitOffset;
    }

    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int bit = (data[byteOffset] >> (7 - bitOffset)) & 1;
            value = (value << 1) | bit;
            if (++bitOffset == 8) {
                bitOffset = 0;
                byteOffset++;
            }
        }
        return value;
    }

    /** Skips to the start of the next byte unless already there. */
    public void byteAlign() {
        if (bitOffset != 0) {
            bitOffset = 0;
            byteOffset++;
        }
    }
}
