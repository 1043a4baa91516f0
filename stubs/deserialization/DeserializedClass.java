// Stand-in for a reflection library's class deserialized from compiled metadata: its class proto and its deserialization context.
package deserialization;

import binding.Components;
import naming.NameResolver;
import proto.ClassProto;

public class DeserializedClass {
    public final ClassProto classProto;
    public final Context context;

    public DeserializedClass(ClassProto classProto, Context context) {
        this.classProto = classProto;
        this.context = context;
    }

    public static final class Context {
        public final NameResolver nameResolver;
        public final Components components;

        public Context(NameResolver nameResolver, Components components) {
            this.nameResolver = nameResolver;
            this.components = components;
        }
    }
}
