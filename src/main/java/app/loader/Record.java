package app.loader;

import app.options.Options;

/**
 * A loader that takes any model; its keys come from the source, so a model loaded again keeps its
 * key, and its fetcher has this loader's kind.
 */
public final class Record implements RecordFactory {
    public final int kind;
    public final RecordSource source;

    public Record(int kind, RecordSource source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return new LoadData(source.keyFor(model), new ModelFetcher(kind, model));
    }

    @Override
    public boolean handles(Object model) {
        return true;
    }
}
