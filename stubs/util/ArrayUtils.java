// Stand-in for the runtime's array helpers: filling a float array with zeros.
package util;

import java.util.Arrays;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static void clear(float[] array) {
        Arrays.fill(array, 0f);
    }
}
