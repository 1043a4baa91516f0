// Stand-in for a class lookup index: maps a class declaration to its entry.
package lookup;

import declarations.ClassDecl;
import java.util.Map;

public class ClassIndex {
    private final Map<?, ?> entries;

    public ClassIndex(Map<?, ?> entries) {
        this.entries = entries;
    }

    public Object find(ClassDecl decl) {
        return entries.get(decl);
    }
}
