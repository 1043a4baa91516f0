// Stand-in for the common base of the declaration model's declarations (name, annotations, expect/actual).
package declarations;

import java.util.List;

public interface Declaration {
    String getName();

    /** Annotation texts, each rendered as "@" and the text. */
    List<?> annotations();

    boolean isExpect();

    boolean isActual();
}
