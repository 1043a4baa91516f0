// Stand-in for a reflection library's array constant: its elements and a supplier of its type.
package constants;

import java.util.List;

import binding.TypeSupplier;

public final class ArrayValue {
    public final List<?> value;
    public final TypeSupplier type;

    public ArrayValue(List<?> value, TypeSupplier type) {
        this.value = value;
        this.type = type;
    }
}
