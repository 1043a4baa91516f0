// Stand-in for failure helpers: a bad argument and a state that must not occur.
package util;

public final class Fail {
    private Fail() {
    }

    public static void badArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void unexpected() {
        throw new IllegalStateException();
    }
}
