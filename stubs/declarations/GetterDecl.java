// Stand-in for a property getter declaration of the declaration model.
package declarations;

public interface GetterDecl extends AccessorDecl {
}
