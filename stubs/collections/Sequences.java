// Stand-in for kotlin's Iterable.joinToString (with its default-argument mask) and Iterable.plus: hands on to kotlin stdlib.
package collections;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class Sequences {
    private Sequences() {
    }

    // mask bit 1 takes the default prefix (""), bit 2 the default postfix (""); limit and
    // truncation always keep their defaults (no limit).
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int mask) {
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        return CollectionsKt.joinToString(items, separator, prefix, postfix, -1, "...", transform);
    }

    public static Iterable plus(Iterable first, Iterable second) {
        return CollectionsKt.plus(first, second);
    }

    public static java.util.List copyList(java.util.List items) {
        return CollectionsKt.toList(items);
    }

    /** The only element; throws when there is not exactly one. */
    public static Object singleItem(java.util.ArrayList items) {
        return CollectionsKt.single(items);
    }
}
