// Stand-in for a library enum helper: the ordinal of an enum value.
package enums;

public final class EnumHelper {
    private EnumHelper() {
    }

    public static int ordinal(Object value) {
        return ((Enum<?>) value).ordinal();
    }
}
