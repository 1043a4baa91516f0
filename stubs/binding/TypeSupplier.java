// Stand-in for a library lambda chosen by kind, of which only kind 1 is built: it supplies a fixed type given at construction (an array argument's type).
package binding;

import kotlin.jvm.functions.Function1;

public final class TypeSupplier implements Function1<Object, Object> {
    public final Object type;

    public TypeSupplier(int kind, Object type) {
        this.type = type;
    }

    @Override
    public Object invoke(Object module) {
        return type;
    }
}
