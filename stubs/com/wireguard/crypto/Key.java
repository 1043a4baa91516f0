// Stand-in for WireGuard's 32-byte curve key: the raw bytes, toBase64 gives them in Base64.
package com.wireguard.crypto;

import android.util.Base64;

public final class Key {
    public final byte[] bytes;

    public Key(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public String toBase64() {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
