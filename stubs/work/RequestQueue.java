// Stand-in for a request queue with one pending slot: copyRequest gives the request again with this queue's type and an attempt number.
package work;

import java.util.concurrent.atomic.AtomicReference;

import net.Request;

public class RequestQueue {
    public final AtomicReference<Request> pendingRequest = new AtomicReference<>();
    public Object requestType;

    public RequestQueue(Object requestType) {
        this.requestType = requestType;
    }

    public Request copyRequest(Request request, Object type, int attempt) {
        return new Request(request.payload, type, attempt);
    }
}
