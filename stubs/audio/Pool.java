// Stand-in for the shared AudioTrack release executor and the count of its users, guarded by lock.
package audio;

import java.util.concurrent.ExecutorService;

public final class Pool {
    public static final Object lock = new Object();
    public static int users;
    public static ExecutorService executor;

    private Pool() {
    }
}
