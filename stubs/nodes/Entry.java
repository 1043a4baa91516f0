// Stand-in for a node's entry: its target, its binding, its key, and the hook run when it is attached.
package nodes;

import registry.Binding;

public class Entry {
    public final Object target;
    public final Binding binding;
    public final Runnable onAttach;
    private final Object key;

    public Entry(Object target, Binding binding, Object key, Runnable onAttach) {
        this.target = target;
        this.binding = binding;
        this.key = key;
        this.onAttach = onAttach;
    }

    public Object key() {
        return key;
    }
}
