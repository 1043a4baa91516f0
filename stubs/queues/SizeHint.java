// Stand-in for the target size hint of an image decode.
package queues;

public class SizeHint {
}
