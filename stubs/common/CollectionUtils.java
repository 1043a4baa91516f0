// Stand-in for a list transform: each element through the mapper, in order.
package common;

import java.util.ArrayList;
import java.util.List;

import transform.Mapper;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static List<Object> map(List<?> list, Mapper mapper) {
        ArrayList<Object> result = new ArrayList<>(list.size());
        for (Object item : list) {
            result.add(mapper.apply(item));
        }
        return result;
    }
}
