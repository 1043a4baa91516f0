// Stand-in for a node entry's binding; target is the nodes.Shape it binds.
package registry;

public class Binding {
    public final Object target;

    public Binding(Object target) {
        this.target = target;
    }
}
