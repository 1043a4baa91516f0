/*
 * Runs one of five unrelated jobs chosen by kind, reading the three Object slots as whatever types
 * that branch casts them to. The jobs are: refreshing a session's tint helper from query results,
 * releasing an audio track and a shared executor, loading a font provider on a given pool, caching
 * a peer entry in a tracker, and bringing up a Tailscale backend through its local API and VPN
 * service. The caller must pass objects that match the kind, or the casts throw
 * ClassCastException.
 */
package playback;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import app.player.SessionState;
import app.player.ThemeTintHelper;
import audio.Pool;
import app.platform.PlatformBridge;
import callbacks.Listener;
import collect.EmptyRoot;
import collect.NodeFactory;
import collect.QueryResult;
import com.melbetia.nas_os_mobile.hgmesh.HgMeshVpnService;
import media.Config;
import media.Player;
import compat.FontProviderLookup;
import emoji.ProviderRequest;
import fonts.FontCallbackWrapper;
import fonts.FontProvider;
import fonts.FontRequestState;
import libtailscale.Application;
import loader.Callback;
import app.tasks.MainThreadTask;
import app.vpn.TailscaleEngine;
import app.vpn.TaskRunner;
import org.json.JSONObject;
import source.Item;
import state.Cache;
import state.Connection;
import state.Entry;
import state.Peer;
import state.Store;
import state.Tracker;
import text.StringUtil;
import util.Notifier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

public final class MeshTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public MeshTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object thirdValue = this.third;
        Object secondValue = this.second;
        Object firstValue = this.first;
        // Kinds 0 to 3 pick fixed branches; any other value, negative ones included, runs the mesh
        // start branch.
        switch (i) {
            case 0:
                Session session = (Session) firstValue;
                QueryResult queryResult = (QueryResult) secondValue;
                Item item = (Item) thirdValue;
                SessionState sessionState = session.state;
                EmptyRoot empty = queryResult.items();
                ThemeTintHelper themeTintHelper = sessionState.helper;
                Player player = sessionState.host;
                player.getClass();
                themeTintHelper.getClass();
                // The helper's period list is replaced with one built from the items, even when
                // there are no items.
                NodeFactory queue = NodeFactory.copyOf(empty);
                themeTintHelper.menuIconIds = queue;
                // With no items, the first-item and selected-item fields keep their earlier
                // values.
                if (!empty.isEmpty()) {
                    themeTintHelper.tabIndicatorIds = (Item) empty.get(0);
                    item.getClass();
                    themeTintHelper.checkableButtonIds = item;
                }
                // The current period is looked up only when none is stored yet, using the list,
                // first item and config already held on the helper.
                if (((Item) themeTintHelper.popupBackgroundIds) == null) {
                    themeTintHelper.popupBackgroundIds = ThemeTintHelper.findCurrentMediaPeriod(player, (NodeFactory) themeTintHelper.menuIconIds, (Item) themeTintHelper.tabIndicatorIds, (Config) themeTintHelper.searchIconIds);
                }
                // The session host must also be a PlayerWrapper, or this cast fails.
                themeTintHelper.updateSelectedPeriods(((PlayerWrapper) player).getCurrentTimeline());
                return;
            case 1:
                AudioTrack audioTrack = (AudioTrack) firstValue;
                Handler handler = (Handler) secondValue;
                Notifier notifier = (Notifier) thirdValue;
                // The notifier post and the pool release run once whether flush and release
                // succeed or throw; a throwable is rethrown only after that cleanup.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } catch (Throwable t) {
                    // A task posted to a handler whose looper thread has died would never run, so
                    // the notifier is queued only while that thread is alive.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new MainThreadTask(16, notifier));
                    }
                    synchronized (Pool.lock) {
                        // Pool.users counts holders of the shared executor, and the last one out
                        // shuts it down and sets the field to null.
                        if (--Pool.users == 0) {
                            ExecutorService executorService = Pool.executor;
                            executorService.getClass();
                            executorService.shutdown();
                            Pool.executor = null;
                        }
                    }
                    throw t;
                }
                if (handler.getLooper().getThread().isAlive()) {
                    handler.post(new MainThreadTask(16, notifier));
                }
                synchronized (Pool.lock) {
                    if (--Pool.users == 0) {
                        ExecutorService executorService = Pool.executor;
                        executorService.getClass();
                        executorService.shutdown();
                        Pool.executor = null;
                    }
                }
                return;
            case 2:
                ProviderRequest providerRequest = (ProviderRequest) firstValue;
                Callback callback = (Callback) secondValue;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) thirdValue;
                try {
                    // Turning a null provider into an exception lets the catch below report it
                    // through callback.onFailed, just like any other load failure.
                    FontProvider provider = FontProviderLookup.find(providerRequest.context);
                    if (provider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestState fontRequestState = provider.loader;
                    // The pool is stored on the loader state under its lock before load is called.
                    synchronized (fontRequestState.lock) {
                        fontRequestState.executor = threadPoolExecutor;
                    }
                    provider.loader.load(new FontCallbackWrapper(callback, threadPoolExecutor));
                    return;
                } catch (Throwable t) {
                    callback.onFailed(t);
                    // On failure the pool was handed to nothing that will run, so it is shut down
                    // here.
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 3:
                Connection connection = (Connection) firstValue;
                String key = (String) secondValue;
                Peer peer = (Peer) thirdValue;
                Store store = (Store) connection.parent.store;
                Tracker tracker = store.tracker;
                // The key is stored even when the peer has no entry, and refresh runs either way;
                // only a non-null entry is cached under the peer id and marks the tracker dirty.
                store.key = key;
                Entry entry = peer.getEntry();
                if (entry != null) {
                    Cache cache = tracker.cache;
                    cache.saved.byId.put(peer.getId(), entry);
                    tracker.dirty = true;
                }
                tracker.refresh();
                return;
            default:
                Context context = (Context) firstValue;
                String authKey = (String) secondValue;
                Listener listener = (Listener) thirdValue;
                // Any Exception thrown in this try becomes an error state through setState, so the
                // listener post at the end of the branch runs on both success and failure.
                TailscaleEngine tailscale = TailscaleEngine.INSTANCE;
                try {
                    // The engine and bridge are checked after start; if either is null, the branch
                    // aborts and its short code becomes the error message.
                    Context applicationContext = context.getApplicationContext();
                    applicationContext.getClass();
                    tailscale.start(applicationContext);
                    Application application = TailscaleEngine.engine;
                    if (application == null) {
                        throw new IllegalStateException("backend_not_ready");
                    }
                    PlatformBridge platformBridge = TailscaleEngine.callback;
                    if (platformBridge == null) {
                        throw new IllegalStateException("app_context_missing");
                    }
                    String url = TailscaleEngine.hsUrl;
                    url.getClass();
                    ((AtomicReference) platformBridge.third).set(StringUtil.trimEnd(StringUtil.trim(url).toString(), '/'));
                    ((AtomicReference) platformBridge.fourth).set(StringUtil.trim(authKey).toString());
                    // The backend is told its policy values changed so it can read the new URL and
                    // key from the bridge.
                    application.notifyPolicyChanged();
                    try {
                        // Logging out first drops any earlier session; a first run has none, so a
                        // failure here is only logged.
                        TailscaleEngine.callLocalApi(application, "POST", "/localapi/v0/logout", null);
                    } catch (Exception e) {
                        Log.i("HgMeshEngine", "logout (ok if first run): " + e.getMessage());
                    }
                    TailscaleEngine.callLocalApi(application, "PATCH", "/localapi/v0/prefs", new JSONObject().put("ControlURL", TailscaleEngine.hsUrl).put("ControlURLSet", true).put("LoggedOut", false).put("LoggedOutSet", true).toString());
                    String prefsJson = TailscaleEngine.requestLocalApi(application, "GET", "/localapi/v0/prefs", null, 60000L);
                    JSONObject updatePrefs;
                    try {
                        // The prefs just read are reused with WantRunning forced on; if the
                        // response is not valid JSON, an object holding only the control URL and
                        // WantRunning replaces it.
                        updatePrefs = new JSONObject(prefsJson).put("WantRunning", true);
                        Log.i("HgMeshEngine", "prefs ControlURL=" + updatePrefs.optString("ControlURL"));
                    } catch (Exception e) {
                        updatePrefs = new JSONObject().put("ControlURL", TailscaleEngine.hsUrl).put("WantRunning", true);
                    }
                    // Unlike logout and login-interactive, a failed start call aborts the branch
                    // into the error state.
                    TailscaleEngine.callLocalApi(application, "POST", "/localapi/v0/start", new JSONObject().put("AuthKey", authKey).put("UpdatePrefs", updatePrefs).toString());
                    try {
                        TailscaleEngine.callLocalApi(application, "POST", "/localapi/v0/login-interactive", null);
                    } catch (Exception e2) {
                        Log.i("HgMeshEngine", "login-interactive: " + e2.getMessage());
                    }
                    Context applicationContext2 = context.getApplicationContext();
                    applicationContext2.getClass();
                    // The VPN service is started in the foreground, with the start action, once
                    // the backend has been told to run.
                    Intent intent = new Intent(applicationContext2, HgMeshVpnService.class).setAction("com.melbetia.nas_os_mobile.HG_MESH_START");
                    intent.getClass();
                    applicationContext2.startForegroundService(intent);
                    // backendState holds the last state read, so an error message names the state
                    // polling ended on, or is empty if the last status could not be parsed.
                    String backendState = "";
                    boolean running = false;
                    // Poll the backend state once a second for up to 90 seconds.
                    for (int attempt = 0; attempt < 90; attempt++) {
                        // Each status request may wait up to 60 seconds on top of the one-second
                        // sleep, so the loop can take far longer than 90 seconds.
                        Thread.sleep(1000L);
                        String statusJson = TailscaleEngine.requestLocalApi(application, "GET", "/localapi/v0/status", null, 60000L);
                        try {
                            String parsed = new JSONObject(statusJson).optString("BackendState", "");
                            parsed.getClass();
                            backendState = parsed;
                        } catch (Exception ignored) {
                            backendState = "";
                        }
                        Log.i("HgMeshEngine", "backend=" + backendState + " (" + attempt + ")");
                        if (backendState.equalsIgnoreCase("Running")) {
                            running = true;
                            break;
                        }
                        // A Stopped backend is asked again to want running and polling continues;
                        // errors from that request are ignored.
                        if (backendState.equalsIgnoreCase("Stopped")) {
                            try {
                                TailscaleEngine.callLocalApi(application, "PATCH", "/localapi/v0/prefs", new JSONObject().put("WantRunning", true).put("WantRunningSet", true).toString());
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    ((AtomicReference) platformBridge.fourth).set("");
                    // The auth key was cleared from the bridge just above, and this notification
                    // lets the backend see the cleared value whether or not it reached Running.
                    application.notifyPolicyChanged();
                    // If 90 polls pass without Running and the last state read was Starting, the
                    // error becomes mesh_not_running:Starting.
                    if (running) {
                        TailscaleEngine.setState("connected", "");
                    } else {
                        TailscaleEngine.setState("error", "mesh_not_running:" + backendState);
                    }
                } catch (Exception e3) {
                    Log.e("HgMeshEngine", "start failed", e3);
                    String message = e3.getMessage();
                    if (message == null) {
                        message = "start_failed";
                    }
                    TailscaleEngine.setState("error", message);
                }
                // The listener task is posted to the main handler after both the success and the
                // failure path.
                TailscaleEngine.mainHandler.post(new TaskRunner(0, listener));
                return;
        }
    }
}
