// Stand-in for a fragment host controller: its manager's host, saved/stopped flags and the store of active fragments.
package fragments;

import java.util.ArrayList;
import java.util.List;

public class HostController {
    public final Manager manager;

    public HostController(Manager manager) {
        this.manager = manager;
    }

    public static class Manager {
        public Object host;
        public boolean stateSaved;
        public boolean stopped;
        public final Store store = new Store();
    }

    public static class Store {
        public final List<Object> active = new ArrayList<>();

        /** A copy of the active list; slots may be null. */
        public List<Object> activeList() {
            return new ArrayList<>(active);
        }
    }
}
