// Stand-in for a reflection library's class data: what is needed to deserialize one class (name resolver, class proto, metadata version, source).
package binding;

import app.mesh.ConstantsHolder;
import proto.ClassProto;
import versions.BinaryVersion;
import visitors.AnnotationStore;

public final class ClassData {
    public final AnnotationStore nameResolver;
    public final ClassProto classProto;
    public final BinaryVersion metadataVersion;
    public final ConstantsHolder source;

    public ClassData(AnnotationStore nameResolver, ClassProto classProto, BinaryVersion metadataVersion,
            ConstantsHolder source) {
        this.nameResolver = nameResolver;
        this.classProto = classProto;
        this.metadataVersion = metadataVersion;
        this.source = source;
    }
}
