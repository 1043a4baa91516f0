/*
 * Checks how ServiceAdapter(7) folds byte chunks, added one at a time, into a stack of ropes. Each
 * stack entry is printed as a parenthesised tree, so every expected string shows which neighbours
 * were merged and that byte order is kept left to right.
 */
package app.adapter;

import static org.junit.Assert.*;

import bytes.ByteChunk;
import bytes.ByteRope;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import org.junit.Test;

/** ServiceAdapter(7) balances a rope of byte chunks by the length table. */
public class ByteRopeBalancerTest {
    static final class Flat extends ByteChunk {
        final int size;

        Flat(int size) {
            this.size = size;
        }

        @Override public boolean isFlat() { return true; }
        @Override public int size() { return size; }
    }

    /**
     * A rope prints as (left right) recursively and any other chunk as its size, so a rope of 1
     * and 2 prints (1 2).
     */
    static String shape(ByteChunk chunk) {
        return chunk instanceof ByteRope
            ? "(" + shape(((ByteRope) chunk).left) + " " + shape(((ByteRope) chunk).right) + ")"
            : String.valueOf(chunk.size());
    }

    static List<String> balance(ByteChunk... chunks) {
        ServiceAdapter balancer = new ServiceAdapter(7);
        for (ByteChunk chunk : chunks) {
            balancer.addByteString(chunk);
        }
        List<String> shapes = new ArrayList<>();
        // The delegate is read as a Stack and iterated from bottom to top, so the first shape is
        // the oldest entry.
        for (Object chunk : (Stack<?>) balancer.delegate) {
            shapes.add(shape((ByteChunk) chunk));
        }
        return shapes;
    }

    @Test
    public void mergesSmallNeighboursInByteOrder() {
        assertEquals(List.of("((10 (1 1)) 30)"), balance(new Flat(10), new Flat(1), new Flat(1), new Flat(30)));
        // Five ones pair into (1 1), the two pairs join, and the fifth one stays alone on top.
        assertEquals(List.of("((1 1) (1 1))", "1"), balance(new Flat(1), new Flat(1), new Flat(1), new Flat(1), new Flat(1)));
        assertEquals(List.of("40", "(1 2)"), balance(new Flat(40), new Flat(1), new Flat(2)));
        assertEquals(List.of("5", "3", "2", "1"), balance(new Flat(5), new Flat(3), new Flat(2), new Flat(1)));
        // A rope given as input gives the same stack as its two flat leaves added one by one.
        assertEquals(List.of("40", "(1 2)"), balance(new Flat(40), new ByteRope(new Flat(1), new Flat(2))));

        ByteChunk odd = new ByteChunk() {
            @Override public boolean isFlat() { return false; }
            @Override public int size() { return 1; }
        };
        // A chunk that is neither flat nor a ByteRope is refused, and the message names its class.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> balance(odd));
        assertTrue(e.getMessage().startsWith("Has a new type of ByteString been created? Found class "));
    }
}
