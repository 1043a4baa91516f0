// Stand-in for argument and state preconditions.
package verify;

/**
 * Each check throws, with no message, when its expression is false.
 */
public final class Check {
    private Check() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
