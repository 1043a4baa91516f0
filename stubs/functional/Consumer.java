// Stand-in for a one-argument consumer.
package functional;

public interface Consumer {
    void accept(Object value);
}
