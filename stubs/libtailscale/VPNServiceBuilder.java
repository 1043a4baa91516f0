// Stand-in for libtailscale's VPN builder: the engine sets addresses, routes, DNS and MTU, then establishes the tunnel.
package libtailscale;

import java.net.UnknownHostException;

public interface VPNServiceBuilder {
    void addAddress(String address, int prefixLength);

    void addDNSServer(String address);

    void addRoute(String address, int prefixLength);

    void addSearchDomain(String domain);

    void excludeRoute(String address, int prefixLength) throws UnknownHostException;

    void setMTU(int mtu);

    ParcelFileDescriptor establish();
}
