// Stand-in for a property declaration of the declaration model.
package declarations;

import types.TypeRef;

public interface PropertyDecl extends Declaration {
    String visibility();

    boolean isVar();

    TypeRef type();
}
