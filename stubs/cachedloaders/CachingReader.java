// Stand-in for an image library's URL loader that keeps models in a cache held by its factory: a model equal to one seen before is loaded as the cached instance.
package cachedloaders;

import app.adapter.ServiceAdapter;
import app.key.ObjectKey;
import app.loader.LoadData;
import app.loader.ModelFetcher;
import app.loader.RecordFactory;
import app.options.Options;
import loaders.LookupCache;

public class CachingReader implements RecordFactory {
    /** The factory's adapter whose delegate is the model cache. */
    public final ServiceAdapter cache;

    public CachingReader(ServiceAdapter cache) {
        this.cache = cache;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        LookupCache models = (LookupCache) cache.delegate;
        Object cached = models.get(model);
        if (cached == null) {
            models.put(model, model);
            cached = model;
        }
        return new LoadData(new ObjectKey(cached), new ModelFetcher(1, cached));
    }

    @Override
    public boolean handles(Object model) {
        return true;
    }
}
