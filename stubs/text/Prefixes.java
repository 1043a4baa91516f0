// Stand-in for kotlin's String.startsWith(prefix): hands on to kotlin stdlib.
package text;

import kotlin.text.StringsKt;

public final class Prefixes {
    private Prefixes() {
    }

    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
