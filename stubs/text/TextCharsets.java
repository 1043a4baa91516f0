// Stand-in for kotlin's default text charset: hands on to kotlin stdlib's Charsets.UTF_8.
package text;

import java.nio.charset.Charset;

public final class TextCharsets {
    private TextCharsets() {
    }

    public static final Charset DEFAULT = kotlin.text.Charsets.UTF_8;
}
