// Stand-in for a collections library's empty immutable list (NodeFactory.EMPTY_NODE); an EmptyRoot with no items.
package collect;

public final class EmptyNode extends EmptyRoot {
    EmptyNode() {
        super(new Object[0]);
    }
}
