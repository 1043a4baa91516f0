/*
 * Supplies the calling thread's ThreadLocalRandom as the Random of this PlatformRandom, so each
 * thread draws from its own generator without contention.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import randomness.PlatformRandom;

public final class ThreadLocalRandomSource extends PlatformRandom {
    @Override
    public final Random getRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        random.getClass();
        return random;
    }

    @Override
    public final int nextValue(int bound) {
        throw null;
    }
}
