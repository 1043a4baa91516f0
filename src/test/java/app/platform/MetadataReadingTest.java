/*
 * Exercises three PlatformBridge roles against hand-built descriptors. The first is an annotation
 * reader that assembles a member's annotation arguments through nested visitors and files the
 * result in an AnnotationStore. The second finds class data through a CompiledGraph's string
 * table, and the third looks up a class's enum entries. The shared tags descriptor and the
 * missing-class bridge feed the annotation loader, so any annotation class other than TAGS
 * resolves through the missing-class factory. Visitors are flushed innermost first, since each
 * flush hands its finished value to its parent.
 */
package app.platform;

import static org.junit.Assert.*;

import annotations.AnnotationDescriptor;
import app.mesh.ConstantsHolder;
import binding.Components;
import constants.AnnotationValue;
import constants.ArrayValue;
import constants.ClassLiteral;
import constants.Event;
import constants.WrapperEvent;
import deserialization.DeserializedClass;
import descriptors.ModuleDescriptor;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Lazy;
import loading.AnnotationLoader;
import model.ClassDescriptor;
import names.ClassId;
import names.Name;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.ClassProto;
import proto.CompiledGraph;
import proto.EnumEntryProto;
import storage.MemoizedFunction;
import storage.StorageManager;
import versions.BinaryVersion;
import visitors.AnnotationStore;
import visitors.MemberSignature;
import visitors.MethodInitializer;
import visitors.Writer;

/** A metadata reader reads a member's annotations, finds class data and enum entries, and makes missing classes. */
@RunWith(RobolectricTestRunner.class)
public class MetadataReadingTest {
    static final ClassId TAGS = ClassId.fromString("demo/Tags");
    static final ClassId OTHER = ClassId.fromString("demo/Other");
    static final MemberSignature SIG = new MemberSignature("f()V");

    /**
     * Factory for classes the loader's map lacks; its results are compared by identity below, so
     * equal arguments must yield the same instance.
     */
    final PlatformBridge missing = new PlatformBridge(new StorageManager(), new ModuleDescriptor() {});
    /**
     * Gives TAGS one value parameter, names, typed as Array<Any>; the array argument's type is
     * later read back from this parameter.
     */
    final ClassDescriptor tags = new ClassDescriptor() {
        public ClassId getClassId() { return TAGS; }
        public List<? extends Parameter> getValueParameters() {
            return List.of(new Parameter() {
                public Name getName() { return new Name("names"); }
                public Object getType() { return "Array<Any>"; }
            });
        }
    };
    /**
     * Only TAGS is in the loader's map, so OTHER must come from the missing-class factory.
     */
    final AnnotationStore store = new AnnotationStore(new AnnotationLoader(Map.of(TAGS, tags), missing));

    @Test
    public void readsTheAnnotationsOfAMember() {
        // A reader for the member with signature f()V; its flush files the collected annotations
        // under SIG.
        PlatformBridge member = new PlatformBridge(store, SIG);
        MethodInitializer arguments = member.createChildSession(TAGS, ConstantsHolder.EMPTY);
        arguments.putEntry(new Name("level"), 3);
        Writer names = arguments.lookupEntry(new Name("names"));
        names.addValue("a");
        names.addRecord(OTHER, new Name("B"));
        names.addCallback(new ClassLiteral(OTHER));
        MethodInitializer nested = names.createScope(OTHER);
        nested.putEntry(new Name("x"), 1);
        // Flushes run from the nested annotation outwards to the member, the same order in which
        // each visitor passes its value up to its parent.
        nested.flushPending();
        names.flushPending();
        arguments.flushPending();
        member.flushPending();

        // The array keeps its four values in insertion order: the plain string, the enum entry
        // OTHER.B, the class literal and the nested annotation.
        AnnotationDescriptor read = (AnnotationDescriptor) ((List<?>) store.memberAnnotations.get(SIG)).get(0);
        assertSame(tags, read.getAnnotationClass());
        assertEquals(3, read.getArguments().get(new Name("level")));
        ArrayValue array = (ArrayValue) read.getArguments().get(new Name("names"));
        assertEquals("Array<Any>", array.type.invoke(null));
        assertEquals("a", array.value.get(0));
        assertEquals(new Name("B"), ((Event) array.value.get(1)).enumEntryName);
        assertEquals(OTHER, ((WrapperEvent) array.value.get(2)).value.value.classId);
        AnnotationDescriptor inner = ((AnnotationValue) array.value.get(3)).value;
        // OTHER is not in the loader's map, so the nested annotation's class is the factory's
        // instance for OTHER with a list holding 0.
        assertSame(missing.execute(OTHER, List.of(0)), inner.getAnnotationClass());
        assertEquals(1, inner.getArguments().get(new Name("x")));
    }

    @Test
    public void repeatableContainersUnwrapAndEmptyMembersStoreNothing() {
        PlatformBridge member = new PlatformBridge(store, SIG);
        // A member flushed with no annotations adds no key at all, not even an empty list.
        member.flushPending();
        assertFalse(store.memberAnnotations.containsKey(SIG));

        // Parameter index 1 files the result under the signature with @1 appended, and the
        // container's value array is unwrapped into its elements.
        MethodInitializer container = member.createSubscription(1, ClassId.fromString("demo/Tags.Container"), ConstantsHolder.EMPTY);
        Writer value = container.lookupEntry(new Name("value"));
        value.addValue("not an annotation");
        MethodInitializer first = value.createScope(TAGS);
        first.flushPending();
        value.flushPending();
        container.flushPending();
        // Only one entry survives: the string is dropped, and the nested TAGS annotation is stored
        // directly rather than inside the container.
        List<?> onParameter = (List<?>) store.memberAnnotations.get(new MemberSignature("f()V@1"));
        assertEquals(1, onParameter.size());
        assertSame(tags, ((AnnotationDescriptor) onParameter.get(0)).getAnnotationClass());
    }

    @Test
    public void findsClassDataEnumEntriesAndMissingClasses() {
        // This store serves only as a string table: indices 0 to 4 hold two class paths, a repeat
        // of the first, and two enum names.
        AnnotationStore strings = new AnnotationStore(null);
        strings.strings.addAll(List.of("demo/A", "demo/B", "demo/A", "RED", "GREEN"));
        CompiledGraph graph = new CompiledGraph();
        ClassProto last = null;
        // Three classes get fqName 0, 1 and 2, so classes 0 and 2 both resolve to demo/A.
        for (int i = 0; i < 3; i++) {
            last = new ClassProto();
            last.fqName = i;
            graph.classList.add(last);
        }
        PlatformBridge classes = new PlatformBridge(graph, strings, new BinaryVersion(), id -> ConstantsHolder.EMPTY);
        // With two classes named demo/A, the lookup returns the one added last (i == 2); an id
        // absent from the table gives null.
        assertSame(last, classes.createSource(ClassId.fromString("demo/A")).classProto);
        assertNull(classes.createSource(ClassId.fromString("demo/C")));

        ClassProto colors = new ClassProto();
        // Entry names are string indices 3 and 4, so the entries are RED and then GREEN.
        for (int index : new int[] {3, 4}) {
            EnumEntryProto entry = new EnumEntryProto();
            entry.name = index;
            colors.enumEntryList.add(entry);
        }
        PlatformBridge entries = new PlatformBridge(new DeserializedClass(colors,
            new DeserializedClass.Context(strings, new Components(new StorageManager()))));
        // third maps a name to its entry proto, GREEN being the second one; second lazily yields
        // the set of all entry names.
        assertSame(colors.enumEntryList.get(1), ((MemoizedFunction) entries.third).invoke(new Name("GREEN")));
        assertEquals(Set.of(new Name("RED"), new Name("GREEN")), ((Lazy<?>) entries.second).getValue());

        ClassId inner = ClassId.fromString("demo/Outer.Inner");
        // Two calls with the same id and list return the same instance.
        assertSame(missing.execute(inner, List.of(1, 0)), missing.execute(inner, List.of(1, 0)));
    }
}
