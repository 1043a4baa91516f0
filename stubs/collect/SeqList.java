// Stand-in for an immutable list over an array, with the shared empty instance: the same list as EmptyRoot.
package collect;

public final class SeqList extends EmptyRoot {
    public static final SeqList EMPTY = new SeqList(new Object[0]);

    SeqList(Object[] items) {
        super(items);
    }
}
