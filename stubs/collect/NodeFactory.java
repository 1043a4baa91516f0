// Stand-in for a collections library's immutable list: copyOf and the one-value and list factories give unmodifiable lists.
package collect;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;

public abstract class NodeFactory extends AbstractList<Object> {
    public static final EmptyNode EMPTY_NODE = new EmptyNode();

    NodeFactory() {
    }

    /** An immutable list is its own copy; a collection or an array is copied in order. */
    public static NodeFactory copyOf(Object source) {
        if (source instanceof NodeFactory) {
            return (NodeFactory) source;
        }
        Object[] items = source instanceof Collection ? ((Collection<?>) source).toArray() : ((Object[]) source).clone();
        return items.length == 0 ? EmptyRoot.EMPTY : new EmptyRoot(items);
    }

    public static NodeFactory fromList(List<?> list) {
        return copyOf(list);
    }

    public static NodeFactory fromValue(Object value) {
        return new EmptyRoot(new Object[] {value});
    }
}
