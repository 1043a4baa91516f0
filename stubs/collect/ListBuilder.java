// Stand-in for an immutable list builder sized for an expected count; build gives the values in insertion order.
package collect;

import java.util.ArrayList;

public class ListBuilder extends SeqCollector {
    private final ArrayList<Object> values;

    public ListBuilder(int expectedSize) {
        values = new ArrayList<>(expectedSize);
    }

    @Override
    public ListBuilder add(Object value) {
        values.add(value);
        return this;
    }

    public EmptyRoot build() {
        return values.isEmpty() ? EmptyRoot.EMPTY : new EmptyRoot(values.toArray());
    }
}
