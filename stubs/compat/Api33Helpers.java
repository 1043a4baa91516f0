// Stand-in for API 33 helpers: IpPrefix creation and VpnService.Builder.excludeRoute.
package compat;

import android.net.IpPrefix;
import android.net.VpnService;
import java.net.InetAddress;

public final class Api33Helpers {
    private Api33Helpers() {
    }

    public static IpPrefix newIpPrefix(InetAddress address, int prefixLength) {
        return new IpPrefix(address, prefixLength);
    }

    public static void excludeRoute(VpnService.Builder builder, IpPrefix prefix) {
        builder.excludeRoute(prefix);
    }
}
