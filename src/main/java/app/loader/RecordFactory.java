package app.loader;

import app.options.Options;
import loaders.ModelReader;

/**
 * A model loader: says whether it takes a model and builds the load data for it. Loader factories
 * (loaders.ReaderFactory) build these.
 */
public interface RecordFactory extends ModelReader {
    LoadData buildLoadData(Object model, int width, int height, Options options);

    boolean handles(Object model);
}
