// Stand-in for libtailscale's IPNService: the VPN service the engine drives (its id, the tunnel builder, status, disconnect, close).
package libtailscale;

public interface IPNService {
    String id();

    void close();

    void disconnectVPN();

    VPNServiceBuilder newBuilder();

    void updateVpnStatus(boolean active);
}
