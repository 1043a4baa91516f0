// Stand-in for an immutable list builder sized for an expected count; build gives the values in insertion order.
package collect;

import java.util.ArrayList;

public class SeqBuilder extends SeqCollector {
    private final ArrayList<Object> values;

    public SeqBuilder(int expectedSize) {
        values = new ArrayList<>(expectedSize);
    }

    @Override
    public SeqBuilder add(Object value) {
        values.add(value);
        return this;
    }

    public SeqList build() {
        return values.isEmpty() ? SeqList.EMPTY : new SeqList(values.toArray());
    }
}
