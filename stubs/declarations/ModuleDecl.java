// Stand-in for a module declaration of the declaration model.
package declarations;

public interface ModuleDecl extends Declaration {
}
