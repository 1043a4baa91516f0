package app.adapter;

import static org.junit.Assert.assertEquals;

import declarations.ClassDecl;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import lookup.ClassIndex;
import org.junit.Test;
import types.TypeRef;

/** B19 (kept apart from J6's rendering tests): a class's supertypes as the index's entries, in source order. */
public class SupertypeNeighborsTest {
    static <T> T fake(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) ->
            method.getName().equals("equals") ? self == args[0]
                : method.getName().equals("hashCode") ? System.identityHashCode(self) : answers.get(method.getName())));
    }

    static TypeRef typeOf(Object original) {
        TypeRef.Classifier classifier = original == null ? null : fake(TypeRef.Classifier.class, Map.of("original", original));
        return fake(TypeRef.class, Map.of("typeHead", fake(TypeRef.Head.class,
            classifier == null ? Map.of() : Map.of("classifier", classifier))));
    }

    @Test
    public void collectsIndexedSupertypes() {
        ClassDecl base = fake(ClassDecl.class, Map.of());
        ClassDecl unindexed = fake(ClassDecl.class, Map.of());
        ClassDecl mixin = fake(ClassDecl.class, Map.of());
        List<TypeRef> supertypes = List.of(typeOf(mixin), typeOf(null), typeOf("a type parameter"), typeOf(unindexed), typeOf(base));
        ClassDecl klass = fake(ClassDecl.class, Map.of("typeConstructor",
            fake(TypeRef.Head.class, Map.of("supertypes", supertypes))));
        ServiceAdapter neighbors = new ServiceAdapter(0, new ClassIndex(Map.of(base, "Base", mixin, "Mixin")));
        assertEquals(List.of("Mixin", "Base"), neighbors.collectSupertypes(klass));
    }
}
