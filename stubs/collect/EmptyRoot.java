// Stand-in for a collections library's array-backed immutable list, with the shared empty instance.
package collect;

public class EmptyRoot extends NodeFactory {
    public static final EmptyRoot EMPTY = new EmptyRoot(new Object[0]);

    private final Object[] items;

    EmptyRoot(Object[] items) {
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
