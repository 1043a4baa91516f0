// Stand-in for the runtime's platform random base: a generator backed by a java.util.Random.
package randomness;

import java.util.Random;

public abstract class PlatformRandom {
    public PlatformRandom() {
    }

    public abstract Random getRandom();

    public abstract int nextValue(int bound);
}
