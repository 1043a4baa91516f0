// Stand-in for a reflection library's class literal argument value (X::class): the class id and its array dimensions.
package constants;

import names.ClassId;

public final class ClassLiteral {
    public final ClassId classId;
    public final int arrayDimensions;

    public ClassLiteral(ClassId classId, int arrayDimensions) {
        this.classId = classId;
        this.arrayDimensions = arrayDimensions;
    }
}
