package app.loader;

import app.key.ObjectKey;

/**
 * What a loader builds for one model: the cache key and the fetcher that reads the data.
 */
public final class LoadData {
    public final ObjectKey key;
    public final ModelFetcher fetcher;

    public LoadData(ObjectKey key, ModelFetcher fetcher) {
        this.key = key;
        this.fetcher = fetcher;
    }
}
