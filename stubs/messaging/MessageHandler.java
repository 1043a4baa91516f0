// Stand-in for the Flutter message handler: the binary one (ByteBuffer in, encoded reply out) and the typed one of a message channel.
package messaging;

public interface MessageHandler {
    /** Handles one message; the answer (or null) goes to reply. */
    void onMessage(Object message, Reply reply);
}
