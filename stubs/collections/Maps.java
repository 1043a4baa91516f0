// Stand-in for kotlin's hashMapOf/mapOf over pairs (tuples.Pair2 in place of kotlin.Pair).
package collections;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import tuples.Pair2;

public final class Maps {
    private Maps() {
    }

    public static HashMap hashMapOf(Pair2... pairs) {
        HashMap map = new HashMap(pairs.length * 2);
        for (Pair2 pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    // Keeps the pairs' order, as mapOf does.
    public static <K, V> Map<K, V> of(Pair2... pairs) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>(pairs.length * 2);
        for (Pair2 pair : pairs) {
            map.put((K) pair.first, (V) pair.second);
        }
        return map;
    }

    public static Map ofPairs(Pair2[] pairs) {
        return of(pairs);
    }
}
