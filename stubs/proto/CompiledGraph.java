// Stand-in for a reflection library's compiled package metadata: the class protos it holds.
package proto;

import java.util.ArrayList;
import java.util.List;

public final class CompiledGraph {
    public final List<Object> classList = new ArrayList<>();
}
