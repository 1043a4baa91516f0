package app.loader;

import app.options.Options;

import holders.SinkHolder;

import java.util.ArrayList;

/**
 * Combines several loaders for one model and data class: it handles a model when any of them
 * does, and builds load data with the first one that handles it and gives some.
 */
public final class MultiModelLoader implements RecordFactory {
    public final ArrayList loaders;

    public MultiModelLoader(ArrayList loaders, int kind, SinkHolder context) {
        this.loaders = loaders;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        for (RecordFactory loader : (ArrayList<RecordFactory>) this.loaders) {
            if (loader.handles(model)) {
                LoadData data = loader.buildLoadData(model, width, height, options);
                if (data != null) {
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    public boolean handles(Object model) {
        for (RecordFactory loader : (ArrayList<RecordFactory>) this.loaders) {
            if (loader.handles(model)) {
                return true;
            }
        }
        return false;
    }
}
