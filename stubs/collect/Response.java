// Stand-in for an RTSP message holder with two roles: a reply (number = status, first = headers, second = body) and a session's request sender (second = the RtspSession, number = the next CSeq).
package collect;

import android.net.Uri;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.adapter.ServiceAdapter;

import rtsp.Headers;
import rtsp.PendingRequest;
import rtsp.RtspSession;

public class Response {
    public Object first;
    public Object second;
    public int number;
    public PendingRequest lastRequest;

    public Response() {
    }

    /**
     * A request with the next CSeq, the session's User-Agent, the session id when there is one,
     * an Authorization header once the session holds a challenge and credentials, then the given
     * headers.
     */
    public Object createRequest(int method, String sessionId, Object headers, Uri uri) {
        RtspSession session = (RtspSession) second;
        ServiceAdapter builder = new ServiceAdapter(session.userAgent, number++, sessionId);
        if (session.authInfo != null && session.credentials != null) {
            builder.addHeader("Authorization", session.authInfo.authorization(session.credentials, method, uri));
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) headers).entrySet()) {
            builder.addHeader((String) entry.getKey(), (String) entry.getValue());
        }
        return new PendingRequest(method, new Headers(builder), uri, "");
    }

    /** Registers the request under its CSeq and writes it to the session's channel. */
    public void sendRequest(Object request) {
        RtspSession session = (RtspSession) second;
        PendingRequest pending = (PendingRequest) request;
        int cseq = Integer.parseInt(pending.headers.value("CSeq"));
        verify.Check.checkState(session.pendingRequests.get(cseq) == null);
        session.pendingRequests.put(cseq, pending);
        session.channel.send(pending.lines());
        lastRequest = pending;
    }

    /** Sends the last request again with a new CSeq and the session's current authorization. */
    public void retryLastRequest() {
        PendingRequest last = lastRequest;
        verify.Check.checkState(last != null);
        RtspSession session = (RtspSession) second;
        LinkedHashMap<Object, Object> headers = new LinkedHashMap<>();
        Iterator<String> names = last.headers.values.map.keySet().unmodifiableIterator();
        while (names.hasNext()) {
            String name = names.next();
            if (name.equals("CSeq") || name.equals("User-Agent") || name.equals("Session") || name.equals("Authorization")) {
                continue;
            }
            NodeFactory values = last.headers.values.getAll(name);
            headers.put(name, values.get(values.size() - 1));
        }
        sendRequest(createRequest(last.method, session.sessionId, headers, last.uri));
    }
}
