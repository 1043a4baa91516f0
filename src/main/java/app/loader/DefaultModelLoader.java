/*
 * Builds load data for a model according to a type code fixed at construction. Type 0 accepts any
 * model and type 1 treats the model as a File; both key the data by the model and pair it with a
 * ModelFetcher. Any other code, such as 2, handles nothing and builds null load data.
 */
package app.loader;

import java.io.File;

import app.key.ObjectKey;

import app.options.Options;

public final class DefaultModelLoader implements RecordFactory {
    public static final DefaultModelLoader INSTANCE = new DefaultModelLoader(0);
    public final int type;

    public DefaultModelLoader(int type) {
        this.type = type;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        switch(this.type) {
            case 0:
                return new LoadData(new ObjectKey(model), new ModelFetcher(1, model));
            case 1:
                File f = (File)model;
                return new LoadData(new ObjectKey(f), new ModelFetcher(0, f));
            default:
                return null;
        }
    }

    @Override
    public final boolean handles(Object model) {
        switch(this.type) {
            case 0:
                return true;
            case 1:
                // A model that is not a File makes this cast throw ClassCastException, so type 1
                // rejects other models by exception rather than by returning false.
                File f = (File)model;
                return true;
            default:
                return false;
        }
    }
}
