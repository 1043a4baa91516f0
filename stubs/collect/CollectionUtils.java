// Stand-in for a collections library's list helpers: first element with a default, last element.
package collect;

import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static Object getFirst(List<?> list, Object defaultValue) {
        return list.isEmpty() ? defaultValue : list.get(0);
    }

    public static Object getLast(List<?> list) {
        return list.get(list.size() - 1);
    }
}
