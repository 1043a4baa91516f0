// Stand-in for a media library's PGS cue builder: the plane, bitmap position and size, the 256-entry palette and the bitmap bytes of one display set.
package pgs;

import media.ByteBuf;

public final class PgsCueBuilder {
    public int planeWidth;
    public int planeHeight;
    public int bitmapX;
    public int bitmapY;
    public int bitmapWidth;
    public int bitmapHeight;
    public final int[] colors = new int[256];
    public final ByteBuf bitmapData = new ByteBuf();
    public boolean colorsSet;

    public PgsCueBuilder() {
    }
}
