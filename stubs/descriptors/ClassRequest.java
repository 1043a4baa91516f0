// Stand-in for a reflection library's request for a class: its id and type parameter counts (this class first, then each outer class).
package descriptors;

import java.util.List;

import names.ClassId;

public final class ClassRequest {
    public final ClassId classId;
    public final List<?> typeParametersCount;

    public ClassRequest(ClassId classId, List<?> typeParametersCount) {
        this.classId = classId;
        this.typeParametersCount = typeParametersCount;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClassRequest)) return false;
        ClassRequest other = (ClassRequest) o;
        return classId.equals(other.classId) && typeParametersCount.equals(other.typeParametersCount);
    }

    @Override
    public int hashCode() {
        return classId.hashCode() * 31 + typeParametersCount.hashCode();
    }
}
