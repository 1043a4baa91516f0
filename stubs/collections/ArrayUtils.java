// Stand-in for the runtime's array helpers: membership and joining, handed on to kotlin stdlib.
package collections;

import kotlin.collections.ArraysKt;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean contains(String element, String[] array) {
        return ArraysKt.contains(array, element);
    }

    /** The elements separated by ", ". */
    public static String join(String[] array) {
        return ArraysKt.joinToString(array, ", ", "", "", -1, "...", null);
    }
}
