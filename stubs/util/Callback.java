// Stand-in for a one-value callback.
package util;

public interface Callback {
    void accept(Object value);
}
