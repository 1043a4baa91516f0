// Stand-in for a Kotlin function declaration of the declaration model (descriptor style).
package descriptors;

import declarations.Declaration;
import declarations.ReceiverParamDecl;
import java.util.Collection;
import java.util.List;
import types.TypeRef;

public interface FunctionDecl extends Declaration {
    /** Context receivers, as ReceiverParamDecl values. */
    List<?> receiverList();

    String visibility();

    /** 1 final, 2 sealed, 3 open, 4 abstract. */
    int modality();

    boolean isOperator();

    boolean isInfix();

    boolean isTailrec();

    boolean isSuspend();

    boolean isInline();

    boolean isExternal();

    boolean isHiddenToOvercomeSignatureClash();

    boolean isHiddenForResolutionEverywhereBesideSupercalls();

    boolean hasStableParameterNames();

    /** The functions this one overrides. */
    Collection<?> overridden();

    List<?> getTypeParameters();

    ReceiverParamDecl extensionReceiver();

    List<?> valueParameters();

    TypeRef returnType();
}
