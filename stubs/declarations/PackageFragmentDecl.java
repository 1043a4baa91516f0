// Stand-in for a package fragment declaration of the declaration model.
package declarations;

public interface PackageFragmentDecl extends Declaration {
    String getFqName();

    ModuleDecl module();
}
