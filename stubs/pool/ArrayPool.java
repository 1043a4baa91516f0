// Stand-in for the image library's byte-array pool: get hands out a pooled array, put takes one back.
package pool;

import java.util.ArrayList;
import java.util.List;

public class ArrayPool {
    private final List<byte[]> pool = new ArrayList<>();

    /** A pooled byte array at least size long, or a new one when none fits. */
    public synchronized Object get(int size, Class<?> arrayClass) {
        for (int i = 0; i < pool.size(); i++) {
            if (pool.get(i).length >= size) {
                return pool.remove(i);
            }
        }
        return new byte[size];
    }

    public synchronized void put(byte[] array) {
        pool.add(array);
    }
}
