// Stand-in for a coroutine library's channel factory: a queue holding up to capacity elements (Integer.MAX_VALUE: unlimited).
package channels;

import java.util.concurrent.LinkedBlockingQueue;

public final class ChannelFactory {
    private ChannelFactory() {
    }

    public static Object create(int capacity, Object onBufferOverflow, int flags) {
        return new LinkedBlockingQueue<Object>(capacity);
    }
}
