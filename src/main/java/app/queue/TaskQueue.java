package app.queue;

import java.util.ArrayList;

import app.platform.Task;

/**
 * Tasks waiting to run in order; while active is set the queue is held and TaskRunner's default
 * kind stops draining it.
 */
public final class TaskQueue {
    public final ArrayList<Task> tasks = new ArrayList<>();
    public Object active;
}
