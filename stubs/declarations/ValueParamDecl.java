// Stand-in for a value parameter declaration of the declaration model.
package declarations;

import types.TypeRef;

public interface ValueParamDecl extends Declaration {
    TypeRef type();

    boolean declaresDefault();

    /** The element type of a vararg parameter, null otherwise. */
    TypeRef getVarargElementType();
}
