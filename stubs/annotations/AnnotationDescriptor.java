// Stand-in for a reflection library's annotation descriptor: an annotation's class, its arguments by name, and its source.
package annotations;

import java.util.Map;

import model.ClassDescriptor;
import sources.SourceElement;

public interface AnnotationDescriptor {
    ClassDescriptor getAnnotationClass();

    Map<Object, Object> getArguments();

    SourceElement getSource();
}
