// Stand-in for a coroutine library's mutex: one holder at a time, not reentrant.
package sync;

import java.util.concurrent.Semaphore;

public final class Mutex {
    private final Semaphore permit = new Semaphore(1);

    public Mutex() {
    }

    public void lock() {
        permit.acquireUninterruptibly();
    }

    public void unlock(Object owner) {
        permit.release();
    }
}
