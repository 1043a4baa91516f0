// Stand-in for a package view declaration of the declaration model.
package declarations;

public interface PackageViewDecl extends Declaration {
    String getFqName();

    ModuleDecl getModule();
}
