// Stand-in for an image library's table a loader reads models from, created with its kind.
package loaders;

public class ModelTable {
    public final int kind;

    public ModelTable(int kind) {
        this.kind = kind;
    }
}
