// Stand-in for libtailscale's local API response: the HTTP status code and the body bytes.
package libtailscale;

public class LocalAPIResponse {
    private final long statusCode;
    private final byte[] body;

    public LocalAPIResponse(long statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public long statusCode() {
        return statusCode;
    }

    public byte[] bodyBytes() {
        return body;
    }
}
