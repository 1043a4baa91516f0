// Stand-in for a running libtailscale engine (no network): prefs and login kept in memory and in the AppContext's state store, syspolicy LoginURL/AuthKey read on notifyPolicyChanged, the local API calls the app makes served from that state, and the tunnel built through the VPN service's builder.
package libtailscale;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import policy.NoSuchKeyException;

public class Application {
    static final String PREFS_KEY = "statestore-prefs";
    static final String PROFILE_KEY = "statestore-profile";

    public final AppContext appContext;

    private JSONObject prefs;
    private boolean authorized;
    private String policyLoginURL;
    private String policyAuthKey;
    private boolean clientLogging = true;

    private IPNService service;
    private boolean tunnelUp;
    private int tunnelFd = -1;

    Application(AppContext appContext) {
        this.appContext = appContext;
        this.prefs = loadPrefs();
        this.authorized = loadProfile().optBoolean("Authorized", false);
        readPolicy();
    }

    public synchronized void setClientLoggingEnabled(boolean enabled) {
        clientLogging = enabled;
    }

    /** Rereads the syspolicy values; an absent or empty value counts as unset. */
    public synchronized void notifyPolicyChanged() {
        readPolicy();
        log("policy LoginURL=" + policyLoginURL + " AuthKey=" + (policyAuthKey == null ? "unset" : "set"));
    }

    /**
     * Serves one local API call, of the paths and methods the app sends. The timeout is not needed:
     * nothing here waits on the network. A body that is not the JSON the call needs gives 400.
     */
    public synchronized LocalAPIResponse callLocalAPI(long timeoutMs, String method, String path, RequestBody body) {
        String text = body == null ? "" : new String(body.read(), StandardCharsets.UTF_8);
        log(method + " " + path);
        try {
            switch (path) {
                case "/localapi/v0/prefs":
                    // GET reads the prefs, PATCH changes them.
                    return ok((method.equals("PATCH") ? patchPrefs(new JSONObject(text)) : prefs).toString());
                case "/localapi/v0/logout":
                    if (!authorized) {
                        return error(400, "not logged in");
                    }
                    authorized = false;
                    prefs.put("LoggedOut", true);
                    prefs.put("WantRunning", false);
                    save();
                    tearDownTunnel();
                    return ok("");
                case "/localapi/v0/start":
                    JSONObject options = new JSONObject(text);
                    // No network, so no control server to log in at: a node not yet logged in
                    // needs a key, given or from the syspolicy.
                    if (!authorized && options.optString("AuthKey", "").trim().isEmpty() && policyAuthKey == null) {
                        return error(400, "auth key required");
                    }
                    return ok(start(options));
                case "/localapi/v0/login-interactive":
                    if (!authorized && policyAuthKey != null) {
                        login();
                    }
                    save();
                    bringUpTunnel();
                    return ok("");
                default:
                    // "/localapi/v0/status": the backend state, which the app polls.
                    return ok(new JSONObject().put("BackendState", backendState()).toString());
            }
        } catch (JSONException e) {
            return error(400, "bad request: " + e.getMessage());
        }
    }

    /** The tunnel comes up through this service as soon as the node is logged in and wants to run. */
    synchronized void attachService(IPNService service) {
        this.service = service;
        bringUpTunnel();
    }

    synchronized void detachService(IPNService service) {
        if (this.service != service) {
            return;
        }
        tearDownTunnel();
        this.service = null;
    }

    /** Only the fields whose *Set flag is true change; the result is the new prefs. */
    private JSONObject patchPrefs(JSONObject patch) throws JSONException {
        Iterator<String> keys = patch.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.endsWith("Set") && patch.optBoolean(key + "Set", false)) {
                prefs.put(key, patch.get(key));
            }
        }
        save();
        applyWantRunning();
        return prefs;
    }

    /** UpdatePrefs replaces the prefs it names; an AuthKey (or the syspolicy one) logs the node in. */
    private String start(JSONObject options) throws JSONException {
        JSONObject update = options.optJSONObject("UpdatePrefs");
        if (update != null) {
            Iterator<String> keys = update.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                prefs.put(key, update.get(key));
            }
        }
        String key = options.optString("AuthKey", "").trim();
        if (key.isEmpty() && policyAuthKey != null) {
            key = policyAuthKey;
        }
        if (!key.isEmpty()) {
            login();
        }
        save();
        applyWantRunning();
        return "{}";
    }

    private void login() throws JSONException {
        authorized = true;
        prefs.put("LoggedOut", false);
    }

    private void applyWantRunning() {
        if (prefs.optBoolean("WantRunning", false)) {
            bringUpTunnel();
        } else {
            tearDownTunnel();
        }
    }

    private String backendState() {
        if (!authorized || prefs.optBoolean("LoggedOut", true)) {
            return "NeedsLogin";
        }
        if (!prefs.optBoolean("WantRunning", false)) {
            return "Stopped";
        }
        return tunnelUp ? "Running" : "Starting";
    }

    private void bringUpTunnel() {
        if (tunnelUp || service == null || !backendStateAllowsTunnel()) {
            return;
        }
        try {
            VPNServiceBuilder builder = service.newBuilder();
            builder.addAddress(ipv4(), 32);
            builder.addAddress(ipv6(), 128);
            builder.addRoute("100.64.0.0", 10);
            builder.addRoute("fd7a:115c:a1e0::", 48);
            builder.addDNSServer("100.100.100.100");
            builder.setMTU(1280);
            ParcelFileDescriptor descriptor = builder.establish();
            if (descriptor == null) {
                log("establish gave no tunnel");
                return;
            }
            tunnelFd = descriptor.detach();
            tunnelUp = true;
        } catch (Exception e) {
            log("tunnel setup failed: " + e);
            return;
        }
        service.updateVpnStatus(true);
    }

    private boolean backendStateAllowsTunnel() {
        return authorized && !prefs.optBoolean("LoggedOut", true) && prefs.optBoolean("WantRunning", false);
    }

    private void tearDownTunnel() {
        if (!tunnelUp) {
            return;
        }
        tunnelUp = false;
        int fd = tunnelFd;
        tunnelFd = -1;
        if (fd >= 0) {
            try {
                android.os.ParcelFileDescriptor.adoptFd(fd).close();
            } catch (Exception e) {
                log("tunnel close: " + e);
            }
        }
        if (service != null) {
            service.updateVpnStatus(false);
        }
    }

    // The node's addresses in the mesh ranges, fixed per device name.
    private String ipv4() {
        int h = appContext.getDeviceName().hashCode();
        return "100." + (64 + ((h >>> 16) & 63)) + "." + ((h >>> 8) & 255) + "." + (1 + (h & 255) % 254);
    }

    private String ipv6() {
        int h = appContext.getDeviceName().hashCode();
        return "fd7a:115c:a1e0::" + Integer.toHexString((h >>> 16) & 0xffff) + ":" + Integer.toHexString(Math.max(1, h & 0xffff));
    }

    private void readPolicy() {
        policyLoginURL = policy("LoginURL");
        policyAuthKey = policy("AuthKey");
        try {
            if (prefs.optString("ControlURL", "").isEmpty() && policyLoginURL != null) {
                prefs.put("ControlURL", policyLoginURL);
            }
        } catch (JSONException ignored) {
        }
    }

    private String policy(String key) {
        try {
            String value = appContext.getSyspolicyStringValue(key);
            return value == null || value.isEmpty() ? null : value;
        } catch (NoSuchKeyException e) {
            return null;
        }
    }

    private JSONObject loadPrefs() {
        try {
            String saved = appContext.decryptFromPref(PREFS_KEY);
            if (saved != null && !saved.isEmpty()) {
                return new JSONObject(saved);
            }
        } catch (JSONException e) {
            log("stored prefs unreadable: " + e.getMessage());
        }
        try {
            return new JSONObject()
                .put("ControlURL", "")
                .put("WantRunning", false)
                .put("LoggedOut", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject loadProfile() {
        try {
            String saved = appContext.decryptFromPref(PROFILE_KEY);
            if (saved != null && !saved.isEmpty()) {
                return new JSONObject(saved);
            }
        } catch (JSONException e) {
            log("stored profile unreadable: " + e.getMessage());
        }
        return new JSONObject();
    }

    private void save() {
        appContext.encryptToPref(PREFS_KEY, prefs.toString());
        try {
            appContext.encryptToPref(PROFILE_KEY, new JSONObject().put("Authorized", authorized).toString());
        } catch (JSONException ignored) {
        }
    }

    private void log(String message) {
        if (clientLogging) {
            appContext.log("localapi", message);
        }
    }

    private static LocalAPIResponse ok(String body) {
        return new LocalAPIResponse(200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static LocalAPIResponse error(int status, String message) {
        String body;
        try {
            body = new JSONObject().put("error", message).toString();
        } catch (JSONException e) {
            body = message;
        }
        return new LocalAPIResponse(status, body.getBytes(StandardCharsets.UTF_8));
    }
}
