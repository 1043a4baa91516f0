/*
 * Declares the type queries and conversions that checking code runs against opaque marker types,
 * with no state of its own. Its signatures group into predicates on constructors and types,
 * accessors for bounds, arguments, parameters, variance and supertypes, narrowing views such as
 * flexible, captured or non-null types, and builders for flexible and intersection types.
 * ScopedTypeResolver depends on the lowerBoundOf and upperBoundOf operations, and resolverFor
 * hands out such a resolver, so implementations of this interface and that class call back into
 * each other.
 */
package app.types;

import capture.CapturedArgument;
import app.mesh.TypeParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import typemodel.ArgumentListMarker;
import typemodel.CapturedTypeMarker;
import typemodel.ConstructorMarker;
import typemodel.SimpleTypeMarker;
import typemodel.TypeMarker;
import typing.FlexibleType;
import typing.NonNullType;
import typing.ResolvedType;
import typing.SimpleType;
import typing.TypeConstructor;
import typing.TypeProjection;
import typing.TypeWrapper;

public interface TypeSystemContext {
    boolean isClassConstructor(ConstructorMarker constructor);

    boolean isMarkedNullable(SimpleTypeMarker type);

    TypeConstructor constructorOf(SimpleTypeMarker type);

    boolean isDenotable(ConstructorMarker constructor);

    boolean isStubType(SimpleTypeMarker type);

    SimpleType lowerBoundOfFlexible(FlexibleType type);

    boolean isProjectionNotNull(CapturedTypeMarker type);

    TypeProjection argumentOf(SimpleTypeMarker type, int index);

    boolean isIntersection(ConstructorMarker constructor);

    ResolvedType createFlexible(SimpleTypeMarker lowerBound, SimpleTypeMarker upperBound);

    SimpleTypeMarker originalOf(SimpleTypeMarker type);

    boolean isNothingConstructor(ConstructorMarker constructor);

    TypeStatus captureStatus(CapturedTypeMarker type);

    boolean areEqual(ConstructorMarker first, ConstructorMarker second);

    void checkConstructor(SimpleTypeMarker type, ConstructorMarker constructor);

    boolean isSingleClassifier(SimpleTypeMarker type);

    /**
     * ScopedTypeResolver.transform applies this to the substituted lower bound, so it receives
     * whatever the substitution table returns.
     */
    SimpleType upperBoundOf(TypeMarker type);

    boolean isErrorType(ResolvedType type);

    TypeProjection projectionOf(CapturedArgument argument);

    boolean isDynamic(TypeMarker type);

    boolean haveSameArguments(SimpleTypeMarker first, SimpleTypeMarker second);

    void checkSimpleType(SimpleTypeMarker type);

    int varianceOf(TypeProjection projection);

    TypeProjection typeArgumentAt(TypeMarker type, int index);

    ResolvedType lowerTypeOf(CapturedTypeMarker type);

    boolean isStarProjection(TypeProjection projection);

    /**
     * ScopedTypeResolver.transform calls this first on the incoming type, and its result is what
     * the substitution table receives.
     */
    SimpleType lowerBoundOf(TypeMarker type);

    TypeConstructor constructorOfType(TypeMarker type);

    boolean dependsOn(TypeParameter parameter, ConstructorMarker constructor);

    /**
     * The raw Set carries no element type, so callers must cast its elements themselves.
     */
    Set supertypesOf(SimpleTypeMarker type);

    TypeWrapper wrapperOf(TypeMarker type);

    SimpleType withNullability(SimpleTypeMarker type, boolean nullable);

    SimpleType originalSimpleType(SimpleTypeMarker type);

    boolean isAnyConstructor(ConstructorMarker constructor);

    /**
     * Returns the concrete ScopedTypeResolver, whose transform calls back into lowerBoundOf and
     * upperBoundOf on its context.
     */
    ScopedTypeResolver resolverFor(SimpleTypeMarker type);

    int argumentCount(TypeMarker type);

    boolean isLegacyCaptured(CapturedTypeMarker type);

    int captureIndex(CapturedTypeMarker type);

    TypeProjection argumentAt(ArgumentListMarker arguments, int index);

    TypeMarker normalize(TypeMarker type);

    ResolvedType typeOf(TypeProjection projection);

    void validateSimpleType(SimpleTypeMarker type);

    boolean isNullable(SimpleTypeMarker type);

    int varianceOfParameter(TypeParameter parameter);

    TypeParameter parameterAt(ConstructorMarker constructor, int index);

    int argumentListSize(ArgumentListMarker arguments);

    boolean isLiteralConstructor(ConstructorMarker constructor);

    int parameterCount(ConstructorMarker constructor);

    SimpleType unwrapNonNull(NonNullType type);

    NonNullType asNonNullType(SimpleTypeMarker type);

    CapturedTypeMarker asCapturedType(SimpleTypeMarker type);

    boolean hasCapturedArguments(SimpleTypeMarker type);

    boolean isErrorConstructor(ConstructorMarker constructor);

    FlexibleType asFlexibleType(TypeMarker type);

    SimpleType upperBoundOfFlexible(FlexibleType type);

    boolean isClassType(SimpleTypeMarker type);

    void checkType(TypeMarker type);

    ResolvedType unwrap(TypeMarker type);

    ArgumentListMarker argumentsOf(SimpleTypeMarker type);

    /**
     * The raw Collection, like supertypesOf, leaves element casts to the caller.
     */
    Collection supertypesOfConstructor(ConstructorMarker constructor);

    /**
     * Takes a raw ArrayList, so the element types of the intersected list are not checked at
     * compile time.
     */
    ResolvedType intersect(ArrayList types);

    boolean isError(TypeMarker type);

    SimpleType asSimpleType(TypeMarker type);
}
