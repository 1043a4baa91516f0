// Stand-in for an immutable byte string: a flat piece or a rope of pieces.
package bytes;

public abstract class ByteChunk {
    /** True for a piece held in one array, false for a rope. */
    public abstract boolean isFlat();

    public abstract int size();
}
