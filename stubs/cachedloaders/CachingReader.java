// Stand-in for an image library's URL loader that keeps models in a cache held by its factory.
package cachedloaders;

import app.adapter.ServiceAdapter;
import loaders.ModelReader;

public class CachingReader implements ModelReader {
    /** The factory's adapter whose delegate is the model cache. */
    public final ServiceAdapter cache;

    public CachingReader(ServiceAdapter cache) {
        this.cache = cache;
    }
}
