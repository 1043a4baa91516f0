// Stand-in for kotlin's intrinsics as a data class uses them: null-safe equality (handed on to equality.EqualityUtils) and a null-safe hash.
package c1;

import equality.EqualityUtils;

public final class Callback {
    private Callback() {
    }

    public static boolean areEqual(Object first, Object second) {
        return EqualityUtils.areEqual(first, second);
    }

    public static int hashOf(Object value) {
        return value == null ? 0 : value.hashCode();
    }
}
