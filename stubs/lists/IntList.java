// Stand-in for a growable list of Integer values with an initial capacity.
package lists;

import java.util.ArrayList;

public final class IntList extends ArrayList<Integer> {
    public IntList(int capacity) {
        super(capacity);
    }
}
