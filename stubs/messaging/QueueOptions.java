// Stand-in for the Flutter task-queue options passed when a task queue is made.
package messaging;

public class QueueOptions {
}
