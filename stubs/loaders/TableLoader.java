// Stand-in for an image library's loader that reads from a model table: it takes any model and hands it on with a fetcher of its kind.
package loaders;

import app.key.ObjectKey;
import app.loader.LoadData;
import app.loader.ModelFetcher;
import app.loader.RecordFactory;
import app.options.Options;

public class TableLoader implements RecordFactory {
    public final int kind;

    public TableLoader(int kind, ModelTable table) {
        this.kind = kind;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return new LoadData(new ObjectKey(model), new ModelFetcher(kind, model));
    }

    @Override
    public boolean handles(Object model) {
        return true;
    }
}
