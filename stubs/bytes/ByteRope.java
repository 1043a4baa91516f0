// Stand-in for a rope byte string: the concatenation of a left and a right piece, with the balancing length table.
package bytes;

import java.util.ArrayList;
import java.util.List;

public class ByteRope extends ByteChunk {
    /**
     * Minimum lengths by depth for a balanced rope: the Fibonacci numbers from 1, 1 up to the
     * largest int, then Integer.MAX_VALUE.
     */
    public static final int[] LENGTH_TABLE;

    static {
        List<Integer> lengths = new ArrayList<>();
        int previous = 1;
        int current = 1;
        while (current > 0) {
            lengths.add(previous);
            int next = previous + current;
            previous = current;
            current = next;
        }
        lengths.add(Integer.MAX_VALUE);
        LENGTH_TABLE = new int[lengths.size()];
        for (int i = 0; i < LENGTH_TABLE.length; i++) {
            LENGTH_TABLE[i] = lengths.get(i);
        }
    }

    public final ByteChunk left;
    public final ByteChunk right;
    public final int totalLength;

    public ByteRope(ByteChunk left, ByteChunk right) {
        this.left = left;
        this.right = right;
        this.totalLength = left.size() + right.size();
    }

    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public int size() {
        return totalLength;
    }
}
