// Stand-in for a 32-byte curve key under its short name: the raw bytes, d gives them in Base64.
package e7;

import android.util.Base64;

public final class b_2 {
    public final byte[] bytes;

    public b_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public String d() {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
