// Stand-in for the Flutter engine's binary messenger: sends encoded messages to Dart and registers per-channel handlers.
package messaging;

import java.nio.ByteBuffer;
import queues.WorkQueue;

public interface BinaryMessenger {
    /** Registers (or, with null, removes) the handler of a channel; it runs without a task queue. */
    void setMessageHandler(String channel, MessageHandler handler);

    /** Registers the handler of a channel to run on the given queue. */
    void setQueuedHandler(String channel, MessageHandler handler, WorkQueue queue);

    /** Makes a task queue that setQueuedHandler can take. */
    WorkQueue open(QueueOptions options);

    /** Sends a message to Dart; callback gets the encoded reply (null when Dart had no handler). */
    void sendBuffer(String channel, ByteBuffer message, ReplyCallback callback);

    /** Sends a message to Dart that wants no reply. */
    void pushBuffer(String channel, ByteBuffer message);
}
