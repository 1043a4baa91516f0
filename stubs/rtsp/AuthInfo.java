// Stand-in for a parsed RTSP authentication challenge: a is the scheme (1 Basic, 2 Digest); authorization answers it with the credentials.
package rtsp;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import data.Auth;

/**
 * Builds an Authorization header value for a parsed RTSP challenge: Basic as base64 of
 * user:password, any other scheme as an MD5 Digest over credentials, realm, method, URI and nonce.
 */
public class AuthInfo {
    public final int a;
    public final String realm;
    public final String nonce;
    public final String opaque;

    public AuthInfo(int a, String realm, String nonce, String opaque) {
        this.a = a;
        this.realm = realm;
        this.nonce = nonce;
        this.opaque = opaque;
    }

    public String authorization(Auth credentials, int method, Uri uri) {
        if (a == 1) {
            String pair = credentials.username + ":" + credentials.password;
            return "Basic " + Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        String target = RtspUtil.withoutUserInfo(uri).toString();
        String ha1 = md5(credentials.username + ":" + realm + ":" + credentials.password);
        String ha2 = md5(RtspUtil.toMethodString(method) + ":" + target);
        String response = md5(ha1 + ":" + nonce + ":" + ha2);
        String header = "Digest username=\"" + credentials.username + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + target + "\", response=\"" + response + "\"";
        return opaque.isEmpty() ? header : header + ", opaque=\"" + opaque + "\"";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
