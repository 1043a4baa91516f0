// Stand-in for a media library's VobSub cue builder: the IDX palette and plane, one packet's colours, area and RLE offsets, and the RLE decoder.
package vobsub;

import android.graphics.Rect;

import java.util.Arrays;

import media.BitReader;

public final class VobsubCueBuilder {
    public int[] palette;
    public int planeWidth;
    public int planeHeight;
    public boolean hasPlane;
    public boolean hasColors;
    public Rect boundingBox;
    public int dataOffset0 = -1;
    public int dataOffset1 = -1;
    /** The four ARGB colours a pixel code 0..3 stands for. */
    public final int[] colors = new int[4];

    public VobsubCueBuilder() {
    }

    /**
     * Decodes one interlaced field of 2-bit run-length codes into pixels (width box.width()). The
     * even field fills lines 0, 2, 4..., the odd field lines 1, 3, 5.... A code is read a nibble at
     * a time until its run length is known: 4, 8, 12 or 16 bits, the low 2 bits being the colour
     * and the rest the run; a run of 0 fills to the end of the line. Each line ends byte-aligned.
     */
    public void parseRleData(BitReader reader, boolean evenField, Rect box, int[] pixels) {
        int width = box.width();
        int height = box.height();
        for (int y = evenField ? 0 : 1; y < height; y += 2) {
            int x = 0;
            while (x < width) {
                int value = 0;
                int bits = 0;
                // Codes under 4, 16 and 64 need one more nibble each, up to 16 bits.
                do {
                    if (reader.bitsLeft() < 4) {
                        return;
                    }
                    value = (value << 4) | reader.readBits(4);
                    bits += 4;
                } while (bits < 16 && value < (1 << (bits / 2)));
                int run = value >> 2;
                int end = run == 0 ? width : Math.min(width, x + run);
                int start = y * width;
                Arrays.fill(pixels, start + x, start + end, colors[value & 3]);
                x = end;
            }
            reader.byteAlign();
        }
    }

    /** The opaque colour of palette entry index, or transparent when the palette has no such entry. */
    public static int paletteColor(int[] palette, int index) {
        if (index >= palette.length) {
            return 0;
        }
        return 0xFF000000 | (palette[index] & 0xFFFFFF);
    }

    /** Sets color's alpha from a 4-bit value, 0 transparent and 15 opaque. */
    public static int withAlpha(int color, int alpha) {
        return (color & 0xFFFFFF) | ((alpha * 17) << 24);
    }
}
