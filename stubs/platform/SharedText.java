// Stand-in for a shared text constant: the "name: value" separator pattern of header lines.
package platform;

public final class SharedText {
    public static final String VALUE = ":\\s?";

    private SharedText() {
    }
}
