// Stand-in for a listener event: invoke delivers it to one listener.
package util;

public interface Event {
    void invoke(Object listener);
}
