package app.platform;

/**
 * One queued entry of an app.queue.TaskQueue.
 */
public final class Task {
    public final Runnable action;

    public Task(Runnable action) {
        this.action = action;
    }
}
