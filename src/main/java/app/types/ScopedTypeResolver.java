/*
 * Maps a type in three steps through a context and a substitution table that are both fixed at
 * construction: it takes the type's lower bound, substitutes it through the table and returns the
 * upper bound of the substituted result.
 */
package app.types;

import typemodel.SimpleTypeMarker;
import typemodel.TypeMarker;
import typing.CheckerState;
import typing.SimpleType;
import typing.TypeSubstitution;
import typing.TypeTransformer;

public final class ScopedTypeResolver extends TypeTransformer {
    public final TypeSystemContext context;
    public final TypeSubstitution typeTable;

    public ScopedTypeResolver(TypeSystemContext context, TypeSubstitution typeTable) {
        this.context = context;
        this.typeTable = typeTable;
    }

    @Override
    public final SimpleTypeMarker transform(CheckerState state, TypeMarker type) {
        // A null state or type fails here with NullPointerException; state plays no other part in
        // the result.
        state.getClass();
        type.getClass();
        TypeSystemContext typeSystem = this.context;
        SimpleType lowerBound = typeSystem.lowerBoundOf(type);
        SimpleType result = typeSystem.upperBoundOf(this.typeTable.substitute(1, lowerBound));
        result.getClass();
        return result;
    }
}
