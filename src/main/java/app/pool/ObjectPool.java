package app.pool;

/**
 * A pool of reusable objects, made with its size.
 */
public final class ObjectPool {
    public ObjectPool(int maxSize) {
    }
}
