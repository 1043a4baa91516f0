// Stand-in for a class declaration of the declaration model.
package declarations;

import java.util.List;
import types.TypeRef;

public interface ClassDecl extends Declaration {
    /** 1 class, 2 interface, 3 enum class, 4 enum entry, 5 annotation class, 6 object. */
    int kind();

    /** 1 final, 2 sealed, 3 open, 4 abstract. */
    int modality();

    /** Context receivers, as ReceiverParamDecl values. */
    List<?> receiverList();

    String visibility();

    boolean isInner();

    boolean isData();

    boolean isInline();

    boolean isValue();

    boolean isFun();

    boolean isCompanionObject();

    Declaration container();

    List<?> declaredTypeParameters();

    /** Type parameters taken over from outer classes. */
    List<?> capturedTypeParameters();

    ConstructorDecl primaryConstructor();

    TypeRef defaultType();

    TypeRef.Head typeConstructor();
}
