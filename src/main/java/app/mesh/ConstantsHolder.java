package app.mesh;

import sources.SourceElement;

/**
 * A source element: where a declaration or annotation came from. EMPTY stands for no known source.
 */
public class ConstantsHolder implements SourceElement {
    public static final ConstantsHolder EMPTY = new ConstantsHolder();
}
