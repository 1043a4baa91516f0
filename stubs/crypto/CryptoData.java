// Stand-in for a media library's sample encryption data, carrying the platform CryptoInfo.
package crypto;

import android.media.MediaCodec;

public class CryptoData {
    public final MediaCodec.CryptoInfo cryptoInfo;

    public CryptoData(MediaCodec.CryptoInfo cryptoInfo) {
        this.cryptoInfo = cryptoInfo;
    }
}
