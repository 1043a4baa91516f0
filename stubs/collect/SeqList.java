// Stand-in for an immutable list over an array, with the shared empty instance.
package collect;

import java.util.AbstractList;

public final class SeqList extends AbstractList<Object> {
    public static final SeqList EMPTY = new SeqList(new Object[0]);

    private final Object[] items;

    SeqList(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
