// Stand-in for an image library's table a loader reads models from, created with its kind.
package loaders;

public class ModelTable {
    public ModelTable(int kind) {
    }
}
