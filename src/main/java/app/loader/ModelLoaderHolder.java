/*
 * Bundles a model loader registry built over the given context with an object pool created with
 * argument 4.
 */
package app.loader;

import holders.SinkHolder;

public final class ModelLoaderHolder {
    public final app.pool.ObjectPool pool;
    public final ModelLoaderRegistry registry;

    public ModelLoaderHolder(SinkHolder context) {
        ModelLoaderRegistry registry = new ModelLoaderRegistry(context);
        this.pool = new app.pool.ObjectPool(4);
        this.registry = registry;
    }
}
