// Stand-in for a type of the declaration model: its head (type constructor), arguments and nullability.
package types;

import java.util.Collection;
import java.util.List;

public interface TypeRef {
    Head typeHead();

    /** Type arguments, as TypeRef values; null stands for a star projection. */
    List<?> arguments();

    boolean isMarkedNullable();

    /** The type constructor: its classifier and its supertypes. */
    interface Head {
        Classifier classifier();

        Collection<?> supertypes();
    }

    /** The class or type parameter a type is built on. */
    interface Classifier {
        String getName();

        String getFqName();

        Object original();
    }
}
