// Stand-in for the declaration utilities: companion object test.
package resolve;

import declarations.ClassDecl;

public final class DeclUtils {
    private DeclUtils() {
    }

    /** An object declared as companion (kind 6 is object). */
    public static boolean isCompanion(ClassDecl decl) {
        return decl.kind() == 6 && decl.isCompanionObject();
    }
}
