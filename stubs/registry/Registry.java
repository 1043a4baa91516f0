// Stand-in for a node registry: nodes waiting and active, nodes by key; update tells a node it changed.
package registry;

import java.util.HashMap;
import java.util.HashSet;

import nodes.Node;

public class Registry {
    public final HashSet<Node> active = new HashSet<>();
    public final HashSet<Node> waiting = new HashSet<>();
    public final HashMap<Object, Node> byKey = new HashMap<>();

    public void update(Node node) {
        node.onChange.run();
    }
}
