// Stand-in for the libtailscale engine's entry points (no network): start creates the in-memory engine, requestVPN hands it the VPN service to build the tunnel through, serviceDisconnect takes the service away.
package libtailscale;

public final class Libtailscale {
    private static Application current;
    // A VPN service that asked before any engine started (a sticky restart); the next start takes it.
    private static IPNService waiting;

    private Libtailscale() {
    }

    public static synchronized Application start(String dataDir, String directFileRoot, boolean option, AppContext appContext) {
        Application app = new Application(appContext);
        current = app;
        if (waiting != null) {
            IPNService service = waiting;
            waiting = null;
            app.attachService(service);
        }
        return app;
    }

    public static void requestVPN(IPNService service) {
        Application app;
        synchronized (Libtailscale.class) {
            app = current;
            if (app == null) {
                waiting = service;
                return;
            }
        }
        app.attachService(service);
    }

    public static void serviceDisconnect(IPNService service) throws Exception {
        Application app;
        synchronized (Libtailscale.class) {
            if (waiting == service) {
                waiting = null;
            }
            app = current;
        }
        if (app != null) {
            app.detachService(service);
        }
    }
}
