// Stand-in for the runtime's xorwow pseudo-random generator; the caller seeds its state fields, kotlin.random.Random derives the other draws.
package rng;

import kotlin.random.Random;

public final class NoiseRandom extends Random {
    public int x;
    public int y;
    public int z;
    public int w;
    public int v;
    public int addend;

    public NoiseRandom() {
    }

    /** One xorwow step: a five-word xorshift plus a Weyl sequence. */
    @Override
    public int nextInt() {
        int t = x;
        t = t ^ (t >>> 2);
        x = y;
        y = z;
        z = w;
        int v0 = v;
        w = v0;
        t = (t ^ (t << 1)) ^ v0 ^ (v0 << 4);
        v = t;
        addend += 362437;
        return t + addend;
    }

    /** The upper bitCount bits of the next value; 0 bits gives 0. */
    @Override
    public int nextBits(int bitCount) {
        return (nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}
