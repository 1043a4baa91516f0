// Stand-in for the obfuscated kotlin String.toDoubleOrNull: hands on to kotlin stdlib.
package pb;

import kotlin.text.StringsKt;

public final class l_2 {
    private l_2() {
    }

    public static Double i0(String text) {
        return StringsKt.toDoubleOrNull(text);
    }
}
