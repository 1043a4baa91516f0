// Stand-in for a reflection library's annotation loader: gives the argument visitor of each annotation read from a class file, resolving annotation classes among the known ones or as not-found classes.
package loading;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.platform.PlatformBridge;
import binding.ArgumentCollector;
import model.ClassDescriptor;
import names.ClassId;
import names.Name;
import sources.SourceElement;

public class AnnotationLoader {
    private final Map<ClassId, ClassDescriptor> classes;
    private final PlatformBridge notFoundClasses;

    public AnnotationLoader(Map<ClassId, ClassDescriptor> classes, PlatformBridge notFoundClasses) {
        this.classes = classes;
        this.notFoundClasses = notFoundClasses;
    }

    private ClassDescriptor resolve(ClassId classId) {
        ClassDescriptor found = classes.get(classId);
        return found != null ? found : notFoundClasses.execute(classId, Collections.singletonList(0));
    }

    /** The visitor whose flushPending adds the finished annotation to result. */
    public ArgumentCollector loadAnnotation(ClassId classId, SourceElement source, List<Object> result) {
        return new ArgumentCollector(this, classId, resolve(classId), source, result);
    }

    public ArgumentCollector loadAnnotationChecked(ClassId classId, SourceElement source, List<Object> result) {
        return loadAnnotation(classId, source, result);
    }

    /** A repeatable annotation's container is its nested class Container. */
    public boolean isRepeatableContainer(ClassId classId) {
        return classId.relativeName.endsWith(".Container");
    }

    /** Plain values (numbers, strings, booleans, chars) are their own constants. */
    public static Object createConstant(AnnotationLoader loader, Name name, Object value) {
        return value;
    }
}
