package app.loader;

/**
 * The fetcher for one model. kind 0 reads a File; any other kind hands the model on as it is.
 */
public final class ModelFetcher {
    public final int kind;
    public final Object model;

    public ModelFetcher(int kind, Object model) {
        this.kind = kind;
        this.model = model;
    }
}
