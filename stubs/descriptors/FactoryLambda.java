// Stand-in for the lambdas of a reflection library's "not found classes" factory (PlatformBridge kind 21): kind 0 makes a descriptor for a class that could not be found, kind 1 the package it sits in.
package descriptors;

import java.util.Collections;
import java.util.List;

import app.platform.PlatformBridge;
import kotlin.jvm.functions.Function1;
import model.ClassDescriptor;
import names.ClassId;
import storage.MemoizedFunction;

public final class FactoryLambda implements Function1<Object, Object> {
    private final PlatformBridge owner;
    private final int kind;

    public FactoryLambda(PlatformBridge owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object argument) {
        if (kind == 1) {
            return new PackageFragment((ModuleDescriptor) owner.second, (String) argument);
        }
        ClassRequest request = (ClassRequest) argument;
        ClassId classId = request.classId;
        List<?> counts = request.typeParametersCount;
        int dot = classId.relativeName.lastIndexOf('.');
        // A nested class sits in its outer class, which takes the remaining counts; a top-level
        // class sits in its package.
        Object container = dot >= 0
                ? owner.execute(new ClassId(classId.packageName, classId.relativeName.substring(0, dot)),
                        counts.isEmpty() ? counts : counts.subList(1, counts.size()))
                : ((MemoizedFunction) owner.third).invoke(classId.packageName);
        int count = counts.isEmpty() ? 0 : (Integer) counts.get(0);
        return new NotFoundClass(container, classId, count);
    }

    public static final class PackageFragment {
        public final ModuleDescriptor module;
        public final String packageName;

        PackageFragment(ModuleDescriptor module, String packageName) {
            this.module = module;
            this.packageName = packageName;
        }
    }

    /** A class that could not be found: it keeps its id and type parameter count, and has no constructor parameters. */
    public static final class NotFoundClass implements ClassDescriptor {
        public final Object container;
        public final ClassId classId;
        public final int typeParameterCount;

        NotFoundClass(Object container, ClassId classId, int typeParameterCount) {
            this.container = container;
            this.classId = classId;
            this.typeParameterCount = typeParameterCount;
        }

        @Override
        public ClassId getClassId() {
            return classId;
        }

        @Override
        public List<? extends Parameter> getValueParameters() {
            return Collections.emptyList();
        }
    }
}
