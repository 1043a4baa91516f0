// Stand-in for the fully qualified names of the built-in classes.
package builtins;

public final class KnownNames {
    public static final String UNIT_NAME = "kotlin.Unit";
    public static final String ANY_NAME = "kotlin.Any";
    public static final String NOTHING_NAME = "kotlin.Nothing";

    private KnownNames() {
    }
}
