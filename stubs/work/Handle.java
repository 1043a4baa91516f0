// Stand-in for a permit handle: acquire takes one permit, waiting until one is free.
package work;

import java.util.concurrent.Semaphore;

public class Handle {
    private final Semaphore permits;

    public Handle(int permits) {
        this.permits = new Semaphore(permits);
    }

    public void acquire() {
        permits.acquireUninterruptibly();
    }
}
