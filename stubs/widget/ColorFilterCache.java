// Stand-in for a tint helper's state holder: the empty state set.
package widget;

public final class ColorFilterCache {
    private ColorFilterCache() {
    }

    public static final int[] stateSet = new int[0];
}
