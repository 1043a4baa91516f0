// Stand-in for a collections library's array-backed immutable list.
package collect;

public final class RegularImmutableSeq extends ImmutableSeq {
    public static final RegularImmutableSeq EMPTY = new RegularImmutableSeq(new Object[0]);

    private final Object[] elements;

    RegularImmutableSeq(Object[] elements) {
        this.elements = elements;
    }

    @Override
    public Object get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
