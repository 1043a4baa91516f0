// Stand-in for a reflection library's per-class annotation storage: member annotations by signature, the loader, and the class file's string table.
package visitors;

import java.util.ArrayList;
import java.util.HashMap;

import loading.AnnotationLoader;
import naming.NameResolver;

public class AnnotationStore implements NameResolver {
    public final HashMap<Object, Object> memberAnnotations = new HashMap<>();
    public AnnotationLoader loader;
    public final ArrayList<String> strings = new ArrayList<>();

    public AnnotationStore(AnnotationLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getString(int index) {
        return strings.get(index);
    }
}
