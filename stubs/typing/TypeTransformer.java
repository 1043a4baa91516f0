// Stand-in for a reflection library's type transformer: maps a type to a simple type within a checker state.
package typing;

import typemodel.SimpleTypeMarker;
import typemodel.TypeMarker;

public abstract class TypeTransformer {
    public TypeTransformer() {
    }

    public abstract SimpleTypeMarker transform(CheckerState state, TypeMarker type);
}
