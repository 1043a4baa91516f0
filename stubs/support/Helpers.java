// Stand-in for small shared helpers: singleton class kinds and string concatenation into a builder.
package support;

public final class Helpers {
    private Helpers() {
    }

    /** Objects (6) and enum entries (4) have exactly one instance. */
    public static boolean isSingletonKind(int kind) {
        return kind == 6 || kind == 4;
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
