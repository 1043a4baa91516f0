// Stand-in for a reflection library's class literal argument value (X::class): its class id.
package constants;

import names.ClassId;

public final class ClassLiteral {
    public final ClassId classId;

    public ClassLiteral(ClassId classId) {
        this.classId = classId;
    }
}
