// Stand-in for the Flutter event sink that a stream listener is handed.
package messaging;

public interface EventOutlet {
}
