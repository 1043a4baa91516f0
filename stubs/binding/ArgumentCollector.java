// Stand-in for a reflection library's annotation argument visitor: collects the arguments of one annotation and adds the finished annotation to the collected list.
package binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import annotations.AnnotationDescriptor;
import app.mesh.ConstantsHolder;
import app.platform.PlatformBridge;
import constants.AnnotationValue;
import constants.ClassLiteral;
import constants.Event;
import constants.Wrapper;
import constants.WrapperEvent;
import loading.AnnotationLoader;
import model.ClassDescriptor;
import names.ClassId;
import names.Name;
import sources.SourceElement;
import visitors.MethodInitializer;
import visitors.Writer;

public class ArgumentCollector implements MethodInitializer {
    public final AnnotationLoader loader;
    public final ClassId classId;
    public final ClassDescriptor annotationClass;
    public final List<Object> collected;
    public final HashMap<Object, Object> arguments = new HashMap<>();

    /**
     * The source argument is dropped in this stub, so no built annotation carries it, while the
     * library's visitor passes the source on to each annotation descriptor it creates.
     */
    public ArgumentCollector(AnnotationLoader loader, ClassId classId, ClassDescriptor annotationClass,
            SourceElement source, List<Object> collected) {
        this.loader = loader;
        this.classId = classId;
        this.annotationClass = annotationClass;
        this.collected = collected;
    }

    @Override
    public void putEntry(Name name, Object value) {
        if (name != null) {
            arguments.put(name, AnnotationLoader.createConstant(loader, name, value));
        }
    }

    @Override
    public void replaceEntry(Name name, ClassLiteral value) {
        arguments.put(name, new WrapperEvent(new Wrapper(value)));
    }

    @Override
    public void delegateUpdate(Name name, ClassId enumClassId, Name enumEntryName) {
        arguments.put(name, new Event(enumClassId, enumEntryName));
    }

    /** A nested annotation given as argument name. */
    @Override
    public MethodInitializer createSubscriberFor(ClassId nestedClassId, final Name name) {
        final ArrayList<Object> list = new ArrayList<>();
        final ArgumentCollector nested = loader.loadAnnotation(nestedClassId, ConstantsHolder.EMPTY, list);
        return new ArgumentCollector(loader, nestedClassId, nested.annotationClass, ConstantsHolder.EMPTY, list) {
            @Override
            public void flushPending() {
                super.flushPending();
                ArgumentCollector.this.arguments.put(name, new AnnotationValue((AnnotationDescriptor) list.get(0)));
            }
        };
    }

    /** An array argument: PlatformBridge kind 10 collects its elements. */
    @Override
    public Writer lookupEntry(Name name) {
        return new PlatformBridge(loader, name, this);
    }

    /**
     * Adds the finished annotation, except a repeatable container whose value array was unwrapped
     * into collected already.
     */
    @Override
    public void flushPending() {
        if (loader.isRepeatableContainer(classId) && !arguments.containsKey(new Name("value"))) {
            return;
        }
        collected.add(new Descriptor(annotationClass, arguments));
    }

    static final class Descriptor implements AnnotationDescriptor {
        private final ClassDescriptor annotationClass;
        private final Map<Object, Object> arguments;

        Descriptor(ClassDescriptor annotationClass, Map<Object, Object> arguments) {
            this.annotationClass = annotationClass;
            this.arguments = arguments;
        }

        @Override
        public ClassDescriptor getAnnotationClass() {
            return annotationClass;
        }

        @Override
        public Map<Object, Object> getArguments() {
            return arguments;
        }
    }
}
