// Stand-in for a type alias declaration of the declaration model.
package aliases;

import declarations.Declaration;
import java.util.List;
import types.TypeRef;

public interface TypeAliasDecl extends Declaration {
    String getVisibility();

    List<?> declaredTypeParameters();

    /** Type parameters taken over from outer classes. */
    List<?> capturedTypeParameters();

    TypeRef expandedType();
}
