// Stand-in for the reserved declaration names (the default companion object name).
package names;

public final class ReservedNames {
    public static final String DEFAULT_COMPANION = "Companion";

    private ReservedNames() {
    }
}
