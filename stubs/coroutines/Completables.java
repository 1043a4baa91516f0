// Stand-in for a coroutine library's completable factory: create() gives a job that completes once.
package coroutines;

public final class Completables {
    private Completables() {
    }

    public static Job create() {
        return new Completable();
    }

    private static final class Pending implements Incomplete {
    }

    private static final class Completable implements Job {
        private Object state = new Pending();

        @Override
        public synchronized Object getState() {
            return state;
        }

        @Override
        public synchronized boolean complete(Object value) {
            if (!(state instanceof Incomplete)) {
                return false;
            }
            // Only swaps state; kotlinx.coroutines also notifies completion handlers and awaiters
            // here.
            state = value;
            return true;
        }
    }
}
