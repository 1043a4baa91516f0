package app.pool;

import java.util.ArrayDeque;

/**
 * A pool of reusable objects that keeps at most maxSize of them.
 */
public final class ObjectPool {
    public final int maxSize;
    public final ArrayDeque<Object> items;

    public ObjectPool(int maxSize) {
        this.maxSize = maxSize;
        this.items = new ArrayDeque<>(maxSize);
    }
}
