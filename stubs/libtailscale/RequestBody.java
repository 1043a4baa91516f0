// Stand-in for libtailscale's local API request body: read gives the body's bytes.
package libtailscale;

public interface RequestBody {
    byte[] read();
}
