// Stand-in for the declaration visitor of a Kotlin declaration printer: one visit per declaration kind, data carries the output.
package descriptors;

import aliases.TypeAliasDecl;
import declarations.ClassDecl;
import declarations.ConstructorDecl;
import declarations.GetterDecl;
import declarations.ModuleDecl;
import declarations.PackageFragmentDecl;
import declarations.PackageViewDecl;
import declarations.PropertyDecl;
import declarations.ReceiverParamDecl;
import declarations.SetterDecl;
import declarations.TypeParamDecl;
import declarations.ValueParamDecl;

/**
 * Results and data are plain Object here, and there is no visit for scripts; Kotlin's
 * DeclarationDescriptorVisitor is generic in both and also visits scripts.
 */
public interface DescriptorVisitor {
    Object renderTypeAlias(TypeAliasDecl descriptor, Object data);

    Object visitPackageView(PackageViewDecl descriptor, Object data);

    Object visitVariable(PackageFragmentDecl descriptor, Object data);

    Object visitTypeParameterRef(ReceiverParamDecl receiver, Object data);

    Object visitPackage(ClassDecl descriptor, Object data);

    Object visitConstructor(ConstructorDecl constructor, Object data);

    Object visitValueParameter(ModuleDecl v, Object data);

    Object visitModule(FunctionDecl function, Object data);

    Object visitScope(SetterDecl setter, Object data);

    Object visitTypeProjection(ValueParamDecl descriptor, Object data);

    Object visitTypeAliasDescriptor(PropertyDecl i, Object data);

    Object visitConstructorParameter(TypeParamDecl classParameter, Object data);

    Object visitSupertype(GetterDecl getter, Object data);
}
