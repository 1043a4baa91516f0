// Stand-in for a property accessor declaration of the declaration model.
package declarations;

import descriptors.FunctionDecl;

public interface AccessorDecl extends FunctionDecl {
    PropertyDecl property();
}
