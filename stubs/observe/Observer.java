// Stand-in for an event observer.
package observe;

import model.Event;

public interface Observer {
    void onEvent(Event event);
}
