// Stand-in for a permit handle: acquire waits until a permit is free and gives it back, so a handle with a permit lets every later task through.
package work;

import java.util.concurrent.Semaphore;

public class Handle {
    private final Semaphore permits;

    public Handle(int permits) {
        this.permits = new Semaphore(permits);
    }

    public void acquire() {
        permits.acquireUninterruptibly();
        permits.release();
    }
}
