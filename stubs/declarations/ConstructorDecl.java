// Stand-in for a constructor declaration of the declaration model.
package declarations;

import descriptors.FunctionDecl;

public interface ConstructorDecl extends FunctionDecl {
    boolean isPrimary();

    ClassDecl containingClass();

    ClassDecl constructedClass();
}
