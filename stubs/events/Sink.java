// Stand-in for a Flutter event sink: success sends an event, error sends an error event.
package events;

public interface Sink {
    void success(Object event);

    void error(String code, String message, Object details);
}
