// Stand-in for a reflection library's annotation descriptor: an annotation's class and its arguments by name.
package annotations;

import java.util.Map;

import model.ClassDescriptor;

public interface AnnotationDescriptor {
    ClassDescriptor getAnnotationClass();

    Map<Object, Object> getArguments();
}
