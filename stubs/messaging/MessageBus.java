// Stand-in for the Flutter binary messenger under the name ServiceAdapter implements: the same messenger.
package messaging;

public interface MessageBus extends BinaryMessenger {
}
