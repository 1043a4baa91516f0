// Stand-in for the RTSP header name rule: a known header name in any case gives its standard spelling.
package headers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class HeaderNames {
    private static final String[] STANDARD = {
        "Accept", "Allow", "Authorization", "Bandwidth", "Blocksize", "Cache-Control", "Connection",
        "Content-Base", "Content-Encoding", "Content-Language", "Content-Length", "Content-Location",
        "Content-Type", "CSeq", "Date", "Expires", "Location", "Proxy-Authenticate", "Proxy-Require",
        "Public", "Range", "RTP-Info", "RTCP-Interval", "Scale", "Session", "Speed", "Supported",
        "Timestamp", "Transport", "User-Agent", "Via", "WWW-Authenticate"
    };
    private static final Map<String, String> BY_LOWER_CASE = new HashMap<>();

    static {
        for (String name : STANDARD) {
            BY_LOWER_CASE.put(name.toLowerCase(Locale.ROOT), name);
        }
    }

    private HeaderNames() {
    }

    /** "cseq" and "CSEQ" give "CSeq"; a name outside the standard set is kept as given. */
    public static String normalize(String name) {
        String standard = BY_LOWER_CASE.get(name.toLowerCase(Locale.ROOT));
        return standard != null ? standard : name;
    }
}
