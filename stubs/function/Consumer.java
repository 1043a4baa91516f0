// Stand-in for a one-argument function giving a value.
package function;

public interface Consumer {
    Object apply(Object value);
}
