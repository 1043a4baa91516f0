// Stand-in for a library lambda chosen by kind; kind 1 supplies a fixed type given at construction (an array argument's type).
package binding;

import kotlin.jvm.functions.Function1;

public final class TypeSupplier implements Function1<Object, Object> {
    public final int kind;
    public final Object type;

    public TypeSupplier(int kind, Object type) {
        this.kind = kind;
        this.type = type;
    }

    @Override
    public Object invoke(Object module) {
        return type;
    }
}
