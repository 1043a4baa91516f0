// Stand-in for a node binding's shape: whether its key mapping is kept once the node is active.
package nodes;

public interface Shape {
    boolean isRetained();
}
