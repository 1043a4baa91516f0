// Stand-in for a Kotlin declaration printer: writes keywords, names, visibility, modifiers, types and parameters as plain text.
package render;

import builtins.BuiltinTypes;
import declarations.ClassDecl;
import declarations.Declaration;
import declarations.PropertyDecl;
import declarations.ReceiverParamDecl;
import declarations.TypeParamDecl;
import declarations.ValueParamDecl;
import descriptors.FunctionDecl;
import aliases.TypeAliasDecl;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import targets.AnnotationSite;
import types.TypeRef;

/**
 * Writes parts of Kotlin declarations as plain text into a caller's StringBuilder, each switch
 * being read from options, whose Option values the getters cast to Boolean, so a value of another
 * type there throws ClassCastException. Unlike Kotlin's renderer it has no HTML output, quotes no
 * names and renders no annotation arguments.
 */
public class DescriptorPrinter {
    private static final String[] MODALITY_NAMES = {"final", "sealed", "open", "abstract"};

    public final Options options;

    public DescriptorPrinter(Options options) {
        this.options = options;
    }

    public boolean startsFromName() {
        return (Boolean) options.startFromName.value;
    }

    public boolean isVerbose() {
        return (Boolean) options.verbose.value;
    }

    public Collection<ModifierKind> modifiers() {
        return options.modifiers;
    }

    /**
     * Returns the word unchanged, whereas Kotlin's renderer wraps keywords in bold tags when its
     * text format is HTML.
     */
    public String keyword(String word) {
        return word;
    }

    public void renderAnnotations(StringBuilder builder, Declaration decl, AnnotationSite site) {
        for (Object annotation : decl.annotations()) {
            builder.append("@");
            if (site != null) {
                builder.append(site.name().toLowerCase(Locale.ROOT)).append(":");
            }
            // Each annotation is written through its toString and none is left out, whereas
            // Kotlin's renderer writes the annotation's type and arguments and skips excluded
            // annotation classes.
            builder.append(annotation).append(" ");
        }
    }

    /** Public is the default and is written only in verbose mode; returns whether anything was written. */
    public boolean renderVisibility(String visibility, StringBuilder builder) {
        if (visibility == null || ("public".equals(visibility) && !isVerbose())) {
            return false;
        }
        builder.append(keyword(visibility)).append(" ");
        return true;
    }

    public void renderDeclModifiers(Declaration decl, StringBuilder builder) {
        renderKeywordIf(builder, decl.isExpect(), "expect");
        renderKeywordIf(builder, decl.isActual(), "actual");
    }

    public void renderName(Declaration decl, StringBuilder builder, boolean root) {
        builder.append(renderPlainName(decl.getName(), root));
    }

    public void renderTypeParameters(StringBuilder builder, List<?> typeParameters, boolean withSpace) {
        if (typeParameters.isEmpty()) {
            return;
        }
        builder.append("<");
        for (int i = 0; i < typeParameters.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            renderTypeParam((TypeParamDecl) typeParameters.get(i), builder, false);
        }
        builder.append(">");
        if (withSpace) {
            builder.append(" ");
        }
    }

    public void renderCapturedParams(TypeAliasDecl decl, StringBuilder builder) {
        renderCaptured(decl.capturedTypeParameters(), builder);
    }

    public void renderCapturedParams(ClassDecl decl, StringBuilder builder) {
        renderCaptured(decl.capturedTypeParameters(), builder);
    }

    /** Captured type parameters are shown only in verbose mode, as a block comment. */
    private void renderCaptured(List<?> captured, StringBuilder builder) {
        if (!isVerbose() || captured.isEmpty()) {
            return;
        }
        builder.append(" /*captured type parameters: ");
        for (int i = 0; i < captured.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            renderTypeParam((TypeParamDecl) captured.get(i), builder, false);
        }
        builder.append("*/");
    }

    /** Classifier name, type arguments ("*" for a star projection) and "?" when nullable. */
    public String renderType(TypeRef type) {
        StringBuilder builder = new StringBuilder();
        TypeRef.Classifier classifier = type.typeHead().classifier();
        // Only the classifier name, its arguments and "?" are written; Kotlin's renderer also
        // writes function types in arrow form, flexible platform types and projection variance
        // such as "out T", none of which appear here.
        builder.append(classifier == null ? "???" : renderPlainName(classifier.getName(), false));
        List<?> arguments = type.arguments();
        if (!arguments.isEmpty()) {
            builder.append("<");
            for (int i = 0; i < arguments.size(); i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                Object argument = arguments.get(i);
                builder.append(argument == null ? "*" : renderType((TypeRef) argument));
            }
            builder.append(">");
        }
        if (type.isMarkedNullable()) {
            builder.append("?");
        }
        return builder.toString();
    }

    public void renderPackageHeader(String fqName, String keyword, StringBuilder builder) {
        builder.append(keyword(keyword));
        if (!fqName.isEmpty()) {
            builder.append(" ").append(fqName);
        }
    }

    /** Context receivers as "context(A, B) ". */
    public void renderReceiverList(StringBuilder builder, List<?> receivers) {
        if (receivers.isEmpty()) {
            return;
        }
        builder.append(keyword("context")).append("(");
        for (int i = 0; i < receivers.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(renderType(((ReceiverParamDecl) receivers.get(i)).type()));
        }
        builder.append(") ");
    }

    /** A function is final by default, or open when it overrides; only another modality is written. */
    public void renderModalityOf(StringBuilder builder, FunctionDecl function) {
        int defaultModality = function.overridden().isEmpty() ? 1 : 3;
        if (function.modality() != defaultModality) {
            renderModality(function.modality(), defaultModality, builder);
        }
    }

    public void renderOverrideOf(StringBuilder builder, FunctionDecl function) {
        renderKeywordIf(builder, !function.overridden().isEmpty(), "override");
    }

    public void renderKeywordIf(StringBuilder builder, boolean condition, String keyword) {
        if (condition) {
            builder.append(keyword(keyword)).append(" ");
        }
    }

    public void renderExtraModifiers(StringBuilder builder, FunctionDecl function) {
        renderKeywordIf(builder, function.isExternal(), "external");
    }

    public CharSequence renderReceiverType(TypeRef type) {
        return renderType(type);
    }

    public void renderValueParams(StringBuilder builder, List<?> parameters, boolean includeNames) {
        builder.append("(");
        for (int i = 0; i < parameters.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            renderValueParam((ValueParamDecl) parameters.get(i), includeNames, builder, false);
        }
        builder.append(")");
    }

    /** With receiverAfterName on, an extension receiver is written after the parameters as " on Type". */
    public void renderTrailer(StringBuilder builder, FunctionDecl function) {
        ReceiverParamDecl receiver = function.extensionReceiver();
        if ((Boolean) options.receiverAfterName.value && receiver != null) {
            builder.append(" on ").append(renderType(receiver.type()));
        }
    }

    /** Every upper bound after a type parameter's first goes into " where T : B". */
    public void renderWhereClause(StringBuilder builder, List<?> typeParameters) {
        List<String> constraints = new ArrayList<>();
        for (Object item : typeParameters) {
            TypeParamDecl parameter = (TypeParamDecl) item;
            List<?> bounds = parameter.upperBounds();
            for (int i = 1; i < bounds.size(); i++) {
                constraints.add(renderPlainName(parameter.getName(), false) + " : " + renderType((TypeRef) bounds.get(i)));
            }
        }
        if (!constraints.isEmpty()) {
            builder.append(" ").append(keyword("where")).append(" ").append(String.join(", ", constraints));
        }
    }

    /** Modality codes: 1 final, 2 sealed, 3 open, 4 abstract. */
    public void renderModality(int modality, int defaultModality, StringBuilder builder) {
        if ((Boolean) options.renderDefaultModality.value || modality != defaultModality) {
            builder.append(keyword(MODALITY_NAMES[modality - 1])).append(" ");
        }
    }

    /**
     * Returns the name as given and ignores root, whereas Kotlin's renderer quotes a name that is
     * a keyword or not a plain identifier in backticks.
     */
    public CharSequence renderPlainName(String name, boolean root) {
        return name;
    }

    /** Top level (a lone parameter) adds the angle brackets and every bound other than Any. */
    public void renderTypeParam(TypeParamDecl parameter, StringBuilder builder, boolean topLevel) {
        if (topLevel) {
            builder.append("<");
        }
        renderKeywordIf(builder, parameter.isReified(), "reified");
        String variance = parameter.variance();
        if (!variance.isEmpty()) {
            builder.append(keyword(variance)).append(" ");
        }
        renderAnnotations(builder, parameter, null);
        builder.append(renderPlainName(parameter.getName(), topLevel));
        List<?> bounds = parameter.upperBounds();
        if (bounds.size() == 1) {
            TypeRef bound = (TypeRef) bounds.get(0);
            if (!BuiltinTypes.isRootType(bound)) {
                builder.append(" : ").append(renderType(bound));
            }
        } else if (topLevel) {
            boolean first = true;
            for (Object item : bounds) {
                TypeRef bound = (TypeRef) item;
                if (BuiltinTypes.isRootType(bound)) {
                    continue;
                }
                builder.append(first ? " : " : " & ").append(renderType(bound));
                first = false;
            }
        }
        if (topLevel) {
            builder.append(">");
        }
    }

    public void renderValueParam(ValueParamDecl parameter, boolean includeName, StringBuilder builder, boolean topLevel) {
        if (topLevel) {
            builder.append(keyword("value-parameter")).append(" ");
        }
        renderAnnotations(builder, parameter, null);
        TypeRef varargElementType = parameter.getVarargElementType();
        renderKeywordIf(builder, varargElementType != null, "vararg");
        if (includeName) {
            builder.append(renderPlainName(parameter.getName(), topLevel)).append(": ");
        }
        builder.append(renderType(varargElementType != null ? varargElementType : parameter.type()));
        if (parameter.declaresDefault()) {
            builder.append(" = ...");
        }
    }

    /** Annotations, visibility, modifiers, "val" or "var", the name and the type. */
    public static void renderProperty(DescriptorPrinter printer, PropertyDecl property, StringBuilder builder) {
        printer.renderAnnotations(builder, property, null);
        printer.renderVisibility(property.visibility(), builder);
        printer.renderDeclModifiers(property, builder);
        builder.append(printer.keyword(property.isVar() ? "var" : "val")).append(" ");
        printer.renderName(property, builder, true);
        builder.append(": ").append(printer.renderType(property.type()));
    }

    public static void appendSpaceIfNeeded(StringBuilder builder) {
        int length = builder.length();
        if (length == 0 || builder.charAt(length - 1) != ' ') {
            builder.append(' ');
        }
    }

    /** Interfaces (kind 2) are abstract by default, every other class final. */
    public static int defaultModalityOf(ClassDecl decl) {
        return decl.kind() == 2 ? 4 : 1;
    }

    /** One printer option; its value is read and cast by the caller. */
    public static class Option {
        public Object value;

        public Option(Object value) {
            this.value = value;
        }
    }

    public static class Options {
        public final Option startFromName = new Option(false);
        public final Option startFromKeyword = new Option(false);
        public final Option verbose = new Option(false);
        public final Option debugMode = new Option(false);
        public final Option fullModifiers = new Option(true);
        public final Option inheritFlags = new Option(false);
        public final Option hideReturnType = new Option(false);
        public final Option showUnitReturn = new Option(false);
        public final Option showCompanionOwner = new Option(false);
        public final Option showPrimaryConstructor = new Option(false);
        public final Option hideSupertypes = new Option(false);
        public final Option alwaysShowVisibility = new Option(false);
        public final Option alwaysConstructorKeyword = new Option(false);
        public final Option showConstructorClassName = new Option(false);
        public final Option showThisDelegation = new Option(false);
        public final Option renderDefaultModality = new Option(true);
        public final Option receiverAfterName = new Option(false);
        public final Option accessorMode = new Option(AccessorStyle.SHORT);
        public final Set<ModifierKind> modifiers = EnumSet.allOf(ModifierKind.class);

        public boolean debugEnabled() {
            return (Boolean) debugMode.value;
        }
    }
}
