// Stand-in for an obfuscated class serving two roles: a byte-array pool (e gets, i puts back) and an audio sink configuration (o frame size, r output config).
package io.flutter.plugin.platform;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    /** Frame size in bytes, -1 when unknown. */
    public int o = -1;
    /** The output configuration. */
    public Object r;

    private final List<byte[]> pool = new ArrayList<>();

    /** A pooled byte array at least size long, or a new one when none fits. */
    public synchronized Object e(int size, Class<?> arrayClass) {
        for (int i = 0; i < pool.size(); i++) {
            if (pool.get(i).length >= size) {
                return pool.remove(i);
            }
        }
        return new byte[size];
    }

    public synchronized void i(byte[] array) {
        pool.add(array);
    }
}
