// Stand-in for a tree node: its current entry, the hook run when it changes, and its state with the child holders.
package nodes;

import java.util.ArrayList;
import java.util.List;

public class Node {
    public Entry entry;
    public final Runnable onChange;
    private final State state = new State();

    public Node(Runnable onChange) {
        this.onChange = onChange;
    }

    public State getState() {
        return state;
    }

    public static final class State {
        public final List<Object> children = new ArrayList<>();
    }
}
