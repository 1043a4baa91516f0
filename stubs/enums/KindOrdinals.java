// Stand-in for the switch map from a 1-based class kind code to its enum ordinal.
package enums;

public final class KindOrdinals {
    private KindOrdinals() {
    }

    /** Code 1 (class) gives 0 ... code 6 (object) gives 5. */
    public static int ordinal(int code) {
        return code - 1;
    }
}
