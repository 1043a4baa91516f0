// Stand-in for a collections library's array-backed immutable list, with its shared empty instance; an EmptyRoot.
package collect;

public final class ArrayNodeList extends EmptyRoot {
    public static final ArrayNodeList EMPTY = new ArrayNodeList(new Object[0]);

    ArrayNodeList(Object[] items) {
        super(items);
    }
}
