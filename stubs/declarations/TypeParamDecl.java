// Stand-in for a type parameter declaration of the declaration model.
package declarations;

import java.util.List;

public interface TypeParamDecl extends Declaration {
    boolean isReified();

    /** "in", "out" or "" for invariant. */
    String variance();

    /** Upper bounds, as TypeRef values. */
    List<?> upperBounds();
}
