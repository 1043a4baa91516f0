// Stand-in for a receiver parameter declaration of the declaration model.
package declarations;

import types.TypeRef;

public interface ReceiverParamDecl extends Declaration {
    TypeRef type();
}
