// Stand-in for the obfuscated kotlin string helpers (trim, contains ignoring case): hands on to text.StringUtil.
package pb;

import text.StringUtil;

public final class f_2 {
    private f_2() {
    }

    public static CharSequence B0(CharSequence text) {
        return StringUtil.trim(text);
    }

    public static boolean m0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringUtil.contains(text, other, ignoreCase);
    }
}
