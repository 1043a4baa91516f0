// Stand-in for a reflection library's class data (what is needed to deserialize one class); only its class proto is kept.
package binding;

import app.mesh.ConstantsHolder;
import proto.ClassProto;
import versions.BinaryVersion;
import visitors.AnnotationStore;

public final class ClassData {
    public final ClassProto classProto;

    public ClassData(AnnotationStore nameResolver, ClassProto classProto, BinaryVersion metadataVersion,
            ConstantsHolder source) {
        this.classProto = classProto;
    }
}
