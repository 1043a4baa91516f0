// Stand-in for a Flutter task queue as a channel holds it: the same task queue.
package queue;

import queues.WorkQueue;

public interface ChannelHandle extends WorkQueue {
}
