// Stand-in for a reflection library's member-annotation visitor: opens an annotation of a member and stores what was read.
package visitors;

import names.ClassId;
import sources.SourceElement;

public interface Reader {
    MethodInitializer createChildSession(ClassId annotationClassId, SourceElement source);

    void flushPending();
}
