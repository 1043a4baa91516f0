// Stand-in for a data store: the stored value, a coordinator whose lock runs tasks one at a time, and the cache of the latest state read.
package datastore;

import kotlin.jvm.functions.Function0;

public final class SessionManager {
    public Object storedValue;
    private int version;
    private final Coordinator coordinator = new Coordinator();
    public final Cache cache = new Cache();

    public SessionManager(Object storedValue) {
        this.storedValue = storedValue;
    }

    public Coordinator coordinator() {
        return coordinator;
    }

    /** Reads the stored value as a new state; locked tells that the coordinator lock is held. */
    public static Object readState(SessionManager manager, boolean locked) {
        synchronized (manager) {
            return new State(manager.storedValue, ++manager.version);
        }
    }

    public static final class Coordinator {
        public synchronized Object lock(Function0<Object> task) {
            return task.invoke();
        }
    }

    public static final class Cache {
        public State current;

        /** Keeps state unless a newer one is already held. */
        public synchronized void tryUpdate(State state) {
            if (current == null || state.version > current.version) {
                current = state;
            }
        }
    }
}
