// Stand-in for the built-in type checks of the declaration model (Any, Nothing, class by fully qualified name).
package builtins;

import types.TypeRef;

public final class BuiltinTypes {
    public static final String MODULE_NAME = "<built-ins module>";

    private BuiltinTypes() {
    }

    public static boolean isOfClass(TypeRef type, String fqName) {
        TypeRef.Classifier classifier = type.typeHead().classifier();
        return classifier != null && fqName.equals(classifier.getFqName());
    }

    /** Nothing, the type with no values. */
    public static boolean isBottomType(TypeRef type) {
        return isOfClass(type, KnownNames.NOTHING_NAME);
    }

    /** Any or Any?, the root of every class hierarchy. */
    public static boolean isRootType(TypeRef type) {
        return isOfClass(type, KnownNames.ANY_NAME);
    }
}
