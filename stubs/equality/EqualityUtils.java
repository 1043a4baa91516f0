// Stand-in for kotlin's null-safe equality check: hands on to kotlin stdlib's Intrinsics.areEqual.
package equality;

import kotlin.jvm.internal.Intrinsics;

public final class EqualityUtils {
    private EqualityUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
