package app.loader;

/**
 * Each holder owns a fresh registry for its context and its own pool.
 */
public final class ModelLoaderHolder {
    public final app.pool.ObjectPool pool;
    public final ModelLoaderRegistry registry;

    public ModelLoaderHolder(android.support.v4.media.session.w_2 context) {
        ModelLoaderRegistry registry = new ModelLoaderRegistry(context);
        this.pool = new app.pool.ObjectPool(4);
        this.registry = registry;
    }
}
