// Stand-in for the Flutter binary reply: a Reply that receives the encoded answer as a ByteBuffer (null for none).
package messaging;

public interface ReplyCallback extends Reply {
}
