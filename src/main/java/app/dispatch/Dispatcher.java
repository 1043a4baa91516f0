package app.dispatch;

/**
 * Something that sends out its pending work when TaskRunner kind 3 runs.
 */
public interface Dispatcher {
    void dispatch();
}
