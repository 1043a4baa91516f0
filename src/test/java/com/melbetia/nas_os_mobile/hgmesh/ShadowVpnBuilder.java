package com.melbetia.nas_os_mobile.hgmesh;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.util.ArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The system's side of VpnService.Builder, which Robolectric lacks (the platform parses addresses
 * with libcore and establishes through the VPN system service): records what the engine sets and
 * establishes a tunnel. last is the builder that established last.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    public static ShadowVpnBuilder last;

    public final ArrayList<String> addresses = new ArrayList<>();
    public final ArrayList<String> routes = new ArrayList<>();
    public final ArrayList<String> dnsServers = new ArrayList<>();
    // The descriptor number handed over by detachFd, -1 before.
    public int detached = -1;
    static int nextNumber = 100;

    @RealObject
    VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return builder;
    }

    /**
     * The tunnel's descriptor, handed over with detachFd (the platform's reaches the number
     * through libcore, which the JVM lacks).
     */
    @Implementation
    protected ParcelFileDescriptor establish() {
        last = this;
        int number = nextNumber++;
        System.out.println("   vpn established: addresses " + addresses + ", routes " + routes + ", dns " + dnsServers);
        return new ParcelFileDescriptor((ParcelFileDescriptor) null) {
            @Override
            public int detachFd() {
                detached = number;
                return number;
            }
        };
    }
}
