// Stand-in for a Flutter task queue: the queue a channel handler is registered to run on.
package queues;

public interface WorkQueue {
}
