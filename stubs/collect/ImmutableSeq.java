// Stand-in for a collections library's immutable list: copyOf and of give unmodifiable lists.
package collect;

import java.util.AbstractList;

public abstract class ImmutableSeq extends AbstractList<Object> {
    ImmutableSeq() {
    }

    /** An immutable sequence is its own copy. */
    public static ImmutableSeq copyOf(RegularImmutableSeq seq) {
        return seq;
    }

    public static RegularImmutableSeq of(Object element) {
        return new RegularImmutableSeq(new Object[] {element});
    }
}
