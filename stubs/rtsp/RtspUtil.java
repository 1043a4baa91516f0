// Stand-in for the RTSP message helpers: status and request line patterns, method codes (1 ANNOUNCE .. 12 TEARDOWN), Public, Session, credentials and WWW-Authenticate parsing.
package rtsp;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.ParserException;

import data.Auth;

import model.SessionInfo;

public final class RtspUtil {
    public static final Pattern STATUS_LINE_PATTERN = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final Pattern REQUEST_LINE_PATTERN = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");
    public static final String BODY_SEPARATOR = "\r\n";

    private static final String[] METHODS = {
        "", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY",
        "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN"
    };
    private static final Pattern SESSION_PATTERN = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?");
    private static final Pattern CHALLENGE_PATTERN = Pattern.compile("(Basic|Digest)\\s+(.+)");
    private static final Pattern PARAMETER_PATTERN = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final long DEFAULT_SESSION_TIMEOUT_MS = 60000;

    private RtspUtil() {
    }

    /** The method codes listed in a Public header; an absent header lists none. */
    public static List<Integer> parsePublicMethods(String header) {
        ArrayList<Integer> methods = new ArrayList<>();
        if (header == null) {
            return methods;
        }
        for (String name : header.split(",\\s?")) {
            if (!name.trim().isEmpty()) {
                methods.add(parseMethod(name.trim()));
            }
        }
        return methods;
    }

    public static String toMethodString(int method) {
        if (method < 1 || method >= METHODS.length) {
            throw new IllegalStateException();
        }
        return METHODS[method];
    }

    public static int parseMethod(String name) {
        for (int i = 1; i < METHODS.length; i++) {
            if (METHODS[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException();
    }

    /** "id" or "id;timeout=s"; the timeout defaults to 60 s. */
    public static SessionInfo parseSessionHeader(String header) throws ParserException {
        Matcher matcher = SESSION_PATTERN.matcher(header.trim());
        if (!matcher.matches()) {
            throw ParserException.createMalformed(header, null);
        }
        String timeout = matcher.group(2);
        long timeoutMs = DEFAULT_SESSION_TIMEOUT_MS;
        if (timeout != null) {
            try {
                timeoutMs = Integer.parseInt(timeout) * 1000L;
            } catch (NumberFormatException e) {
                throw ParserException.createMalformed(header, e);
            }
        }
        return new SessionInfo(matcher.group(1), timeoutMs);
    }

    /** The URI as sent on the wire: without its user info. */
    public static Uri withoutUserInfo(Uri uri) {
        if (uri.getUserInfo() == null) {
            return uri;
        }
        return uri.buildUpon().encodedAuthority(uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "")).build();
    }

    /** "user:password" from the URI's user info; null when it has none. */
    public static Auth parseCredentials(Uri uri) {
        String userInfo = uri.getUserInfo();
        if (userInfo == null || !userInfo.contains(":")) {
            return null;
        }
        String[] parts = userInfo.split(":", 2);
        return new Auth(parts[0], parts[1]);
    }

    public static AuthInfo parseAuthHeader(String header) throws ParserException {
        Matcher matcher = CHALLENGE_PATTERN.matcher(header.trim());
        if (!matcher.matches()) {
            throw ParserException.createMalformed("Invalid WWW-Authenticate header " + header, null);
        }
        String realm = null;
        String nonce = "";
        String opaque = "";
        Matcher parameter = PARAMETER_PATTERN.matcher(matcher.group(2));
        // Parameters are taken in any order and may be empty here; the library's pattern wants
        // realm first, then an optional domain, then nonce and an optional opaque, each non-empty.
        while (parameter.find()) {
            switch (parameter.group(1)) {
                case "realm":
                    realm = parameter.group(2);
                    break;
                case "nonce":
                    nonce = parameter.group(2);
                    break;
                case "opaque":
                    opaque = parameter.group(2);
                    break;
                default:
                    break;
            }
        }
        if (realm == null) {
            throw ParserException.createMalformed("Invalid WWW-Authenticate header " + header, null);
        }
        boolean digest = matcher.group(1).equals("Digest");
        if (digest && nonce.isEmpty()) {
            throw ParserException.createMalformed("Invalid WWW-Authenticate header " + header, null);
        }
        // A Basic challenge keeps any nonce and opaque found here, where the library sets both
        // empty.
        return new AuthInfo(digest ? 2 : 1, realm, nonce, opaque);
    }
}
