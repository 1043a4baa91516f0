/*
 * Renders Kotlin declarations built as dynamic proxies through a ServiceAdapter that wraps a
 * DescriptorPrinter, and compares the text that ends up in a StringBuilder. decl answers only the
 * methods named in its pairs, and every other method gets a plain default, so each case sets just
 * what its output needs. The printer's Options object is changed in the middle of a test, so later
 * assertions depend on the switches set above them. A separate adapter over a ClassIndex checks
 * which supertypes are collected.
 */
package app.adapter;

import static org.junit.Assert.*;

import aliases.TypeAliasDecl;
import declarations.*;
import descriptors.FunctionDecl;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import lookup.ClassIndex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import render.AccessorStyle;
import render.DescriptorPrinter;
import types.TypeRef;

/** The declaration visitors write Kotlin declarations through the printer. */
@RunWith(RobolectricTestRunner.class)
public class DeclarationRenderingTest {
    /**
     * JUnit builds a fresh test instance for each test, so these options start at their defaults
     * in every test but keep their changes within one test.
     */
    final DescriptorPrinter.Options options = new DescriptorPrinter.Options();
    final ServiceAdapter visitor = new ServiceAdapter(0, new DescriptorPrinter(options));
    /**
     * T has an empty variance and an Any upper bound, and the bound does not show in any expected
     * output.
     */
    final TypeParamDecl t = decl(TypeParamDecl.class, "getName", "T", "variance", "", "upperBounds", List.of(type("Any", null)));
    final ValueParamDecl x = decl(ValueParamDecl.class, "getName", "x", "type", type("Int", null));
    final ConstructorDecl primary = decl(ConstructorDecl.class, "isPrimary", true, "visibility", "public",
        "valueParameters", List.of(x), "hasStableParameterNames", true);
    /**
     * Kind 1 with modality 1 prints as a final class; the primary constructor is printed only once
     * showPrimaryConstructor is on.
     */
    final ClassDecl foo = klass("Foo", 1, 1, "declaredTypeParameters", List.of(t), "primaryConstructor", primary,
        "typeConstructor", decl(TypeRef.Head.class, "supertypes", List.of(type("Bar", null))));

    @Test
    public void rendersClassesFunctionsAndAccessors() {
        assertEquals("final class Foo<T> : Bar", text(b -> visitor.visitPackage(foo, b)));
        options.showPrimaryConstructor.value = true;
        assertEquals("final class Foo<T> constructor(x: Int) : Bar", text(b -> visitor.visitPackage(foo, b)));

        FunctionDecl name = decl(FunctionDecl.class, "getName", "name", "modality", 1, "isSuspend", true,
            "getTypeParameters", List.of(t), "extensionReceiver", decl(ReceiverParamDecl.class, "type", type("T", null)),
            "valueParameters", List.of(x), "hasStableParameterNames", true, "returnType", type("String", null));
        // The type parameter list comes before the receiver type, and a String return type is
        // printed after the parameters.
        assertEquals("suspend fun <T> T.name(x: Int): String", text(b -> visitor.visitModule(name, b)));
        FunctionDecl plus = decl(FunctionDecl.class, "getName", "plus", "modality", 1, "isOperator", true, "returnType", type("Unit", null));
        // A non-empty overridden list adds override after final; isOperator is set but does not
        // show, and the Unit return type is left out.
        assertEquals("final override fun plus()", text(b -> visitor.renderFunction(
            decl(FunctionDecl.class, "getName", "plus", "modality", 1, "isOperator", true, "overridden", List.of(plus), "returnType", type("Unit", null)), b)));

        PropertyDecl size = decl(PropertyDecl.class, "getName", "size", "isVar", true, "type", type("Int", null));
        GetterDecl getter = decl(GetterDecl.class, "getName", "<get-size>", "modality", 1, "property", size, "returnType", type("Int", null));
        // In the default accessor mode a getter or setter prints as a phrase naming its var
        // property; FUNCTION prints the getter as a function under its special name, and NONE
        // prints nothing.
        assertEquals("getter for var size: Int", text(b -> visitor.visitSupertype(getter, b)));
        assertEquals("setter for var size: Int", text(b -> visitor.visitScope(decl(SetterDecl.class, "property", size), b)));
        options.accessorMode.value = AccessorStyle.FUNCTION;
        assertEquals("fun <get-size>(): Int", text(b -> visitor.visitSupertype(getter, b)));
        options.accessorMode.value = AccessorStyle.NONE;
        assertEquals("", text(b -> visitor.visitSupertype(getter, b)));
    }

    @Test
    public void rendersPackagesAliasesConstructorsAndClassKinds() {
        ModuleDecl module = decl(ModuleDecl.class, "getName", "<main>");
        // A package view prints as a package line; with debug mode on, a fragment prints as
        // package-fragment followed by its module's name.
        assertEquals("package demo", text(b -> visitor.visitPackageView(decl(PackageViewDecl.class, "getFqName", "demo", "getModule", module), b)));
        options.debugMode.value = true;
        assertEquals("package-fragment demo in <main>", text(b -> visitor.visitVariable(decl(PackageFragmentDecl.class, "getFqName", "demo", "module", module), b)));
        // The alias prints its annotation, visibility and actual before typealias, then its type
        // parameters, then the expanded type with its arguments.
        assertEquals("@Deprecated internal actual typealias L<T> = List<T>", text(b -> visitor.renderTypeAlias(decl(TypeAliasDecl.class,
            "getName", "L", "annotations", List.of("Deprecated"), "getVisibility", "internal", "isActual", true,
            "declaredTypeParameters", List.of(t), "expandedType", decl(TypeRef.class, "typeHead", type("List", null).typeHead(), "arguments", List.of(type("T", null)))), b)));

        ConstructorDecl secondary = decl(ConstructorDecl.class, "visibility", "public", "containingClass", foo, "constructedClass", foo,
            "valueParameters", List.of(decl(ValueParamDecl.class, "getName", "s", "type", type("String", null))), "hasStableParameterNames", true);
        ConstructorDecl hidden = decl(ConstructorDecl.class, "isPrimary", true, "visibility", "private", "containingClass", foo, "valueParameters", List.of(x), "hasStableParameterNames", true);
        // The private primary constructor keeps its visibility word, and the public secondary one
        // prints without it.
        assertEquals("private constructor(x: Int)", text(b -> visitor.visitConstructor(hidden, b)));
        assertEquals("constructor(s: String)", text(b -> visitor.visitConstructor(secondary, b)));
        options.showThisDelegation.value = true;
        // With showThisDelegation on, the secondary constructor gains a : this() delegation.
        assertEquals("constructor(s: String) : this()", text(b -> visitor.visitConstructor(secondary, b)));

        // Kind 2 prints as interface, kind 4 as enum entry with no visibility or type parameters,
        // and kind 6 with isCompanionObject as companion object; visitPackage returns null for
        // kind 9.
        assertEquals("interface I", text(b -> visitor.visitPackage(klass("I", 2, 4), b)));
        assertEquals("enum entry E", text(b -> visitor.visitPackage(klass("E", 4, 1, "visibility", "private", "declaredTypeParameters", List.of(t)), b)));
        assertEquals("companion object Maker", text(b -> visitor.visitPackage(klass("Maker", 6, 1, "isCompanionObject", true), b)));
        assertNull(visitor.visitPackage(klass("Odd", 9, 1), new StringBuilder()));
    }

    @Test
    public void collectsOnlyIndexedClassSupertypes() {
        // Bar and Baz are both classes, but only Bar is a key in the index, so only its entry is
        // returned. The type whose original is a String and the head with no classifier are
        // skipped as well.
        ClassDecl bar = klass("Bar", 1, 3);
        ServiceAdapter neighbors = new ServiceAdapter(0, new ClassIndex(Map.of(bar, "bar entry")));
        ClassDecl child = klass("Child", 1, 1, "typeConstructor", decl(TypeRef.Head.class, "supertypes", List.of(
            type("Bar", bar), type("T", "a type parameter"), decl(TypeRef.class, "typeHead", decl(TypeRef.Head.class)), type("Baz", klass("Baz", 1, 3)))));
        assertEquals(List.of("bar entry"), neighbors.collectSupertypes(child));
    }

    static String text(Consumer<StringBuilder> visit) {
        StringBuilder builder = new StringBuilder();
        visit.accept(builder);
        return builder.toString();
    }

    /**
     * Fixed pairs come first and the extra pairs are appended after them; decl puts later pairs
     * into the map last, so an extra such as private visibility replaces the public default.
     */
    static ClassDecl klass(String name, int kind, int modality, Object... more) {
        Object[] pairs = {"getName", name, "kind", kind, "modality", modality, "visibility", "public", "defaultType", type(name, null),
            "typeConstructor", decl(TypeRef.Head.class)};
        Object[] all = java.util.Arrays.copyOf(pairs, pairs.length + more.length);
        System.arraycopy(more, 0, all, pairs.length, more.length);
        return decl(ClassDecl.class, all);
    }

    /**
     * The classifier's qualified name is the short name with a kotlin. prefix, and its original is
     * null except in the supertype test, where it carries a class or a string.
     */
    static TypeRef type(String name, Object original) {
        TypeRef.Classifier classifier = decl(TypeRef.Classifier.class, "getName", name, "getFqName", "kotlin." + name, "original", original);
        return decl(TypeRef.class, "typeHead", decl(TypeRef.Head.class, "classifier", classifier));
    }

    /** A declaration answering the named methods with the given values, and defaults for the rest. */
    static <T> T decl(Class<T> type, Object... pairs) {
        Map<String, Object> values = new HashMap<>();
        // Keys are method names, so one value answers every overload of that name.
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], pairs[i + 1]);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> returns = method.getReturnType();
            // Unlisted methods fall back to these: equals is identity, hashCode is the identity
            // hash, a boolean is false, an int is 0, a List or Collection is an empty list, and
            // anything else is null.
            return values.containsKey(method.getName()) ? values.get(method.getName())
                : method.getName().equals("equals") ? proxy == args[0]
                : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                : returns == boolean.class ? false : returns == int.class ? 0
                : returns == List.class || returns == Collection.class ? List.of() : null;
        }));
    }
}
