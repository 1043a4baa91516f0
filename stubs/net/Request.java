// Stand-in for a queued network request: its payload, its request type and its attempt number.
package net;

public class Request {
    public final Object payload;
    public final Object type;
    public final int attempt;

    public Request(Object payload, Object type, int attempt) {
        this.payload = payload;
        this.type = type;
        this.attempt = attempt;
    }
}
