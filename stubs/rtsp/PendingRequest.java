// Stand-in for an RTSP request kept until its response arrives: method, headers, URI, body; lines gives its wire form.
package rtsp;

import android.net.Uri;

import java.util.Iterator;
import java.util.Locale;

import collect.EmptyRoot;
import collect.ListBuilder;
import collect.NodeFactory;

public class PendingRequest {
    public final int method;
    public final Headers headers;
    public final Uri uri;
    public final String body;

    public PendingRequest(int method, Headers headers, Uri uri, String body) {
        this.method = method;
        this.headers = headers;
        this.uri = uri;
        this.body = body;
    }

    /** The request line, one line per header value, a blank line and the body. */
    public EmptyRoot lines() {
        ListBuilder lines = new ListBuilder(8);
        lines.add(RtspUtil.toMethodString(method) + " " + RtspUtil.withoutUserInfo(uri) + " RTSP/1.0");
        Iterator<String> names = headers.values.map.keySet().unmodifiableIterator();
        while (names.hasNext()) {
            String name = names.next();
            NodeFactory all = headers.values.getAll(name);
            for (int i = 0; i < all.size(); i++) {
                lines.add(String.format(Locale.US, "%s: %s", name, all.get(i)));
            }
        }
        lines.add("");
        lines.add(body);
        return lines.build();
    }
}
