// Stand-in for an image library's loader that reads from a model table.
package loaders;

public class TableLoader implements ModelReader {
    public final int kind;
    public final ModelTable table;

    public TableLoader(int kind, ModelTable table) {
        this.kind = kind;
        this.table = table;
    }
}
