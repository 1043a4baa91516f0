// Stand-in for the Flutter message reply: receives the answer to a message.
package messaging;

public interface Reply {
    void reply(Object reply);
}
