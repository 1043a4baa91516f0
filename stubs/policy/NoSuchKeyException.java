// Stand-in for the mesh engine's syspolicy "no such key" error: thrown when a policy value is not set.
package policy;

public class NoSuchKeyException extends Exception {
    public NoSuchKeyException() {
        super("no such key");
    }
}
