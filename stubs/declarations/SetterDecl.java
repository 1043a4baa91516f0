// Stand-in for a property setter declaration of the declaration model.
package declarations;

public interface SetterDecl extends AccessorDecl {
}
