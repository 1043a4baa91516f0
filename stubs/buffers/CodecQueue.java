// Stand-in for a media library's codec input enqueuer.
package buffers;

import android.os.Bundle;
import crypto.CryptoData;

public interface CodecQueue {
    void queueInput(int index, int inputSize, long presentationTimeUs, int flags);

    void queueSecureInput(int index, CryptoData info, long presentationTimeUs, int flags);

    void applyParameters(Bundle bundle);

    void start();

    void flush();

    void shutdown();

    /** Waits until every queued input has reached the codec. */
    void drain();
}
