package app.mesh;

import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.util.Log;

import app.mesh.engine.DispatchTask;
import app.vpn.TailscaleEngine;

import callbacks.Listener;

import com.melbetia.nas_os_mobile.MainActivity;

import java.util.Map;

import messaging.MethodCall;
import messaging.MethodCallHandler;

import playback.MeshTask;

import result.ResultCallback;

import results.MethodResult;

/**
 * The mesh VPN bridge (MainActivity.vpnBridge). MainActivity.onActivityResult answers the VPN
 * consent request (7102) through pendingConsent.
 */
public final class NasChannelHandler implements Listener, MethodCallHandler {
    public static ResultCallback pendingConsent;

    public final MainActivity activity;

    // The bridge created last; MainThreadTask kind 28 sends status changes through it.
    public static volatile NasChannelHandler current;

    public NasChannelHandler(MainActivity activity) {
        this.activity = activity;
        current = this;
    }

    // A status change (MainThreadTask kind 28, on the main thread) goes to Dart on
    // "melbetia/mesh" as meshStatus, through the engine's messenger as MainActivity sends on its
    // channel.
    public static void sendStatus(Map status) {
        NasChannelHandler bridge = current;
        if (bridge == null || bridge.activity.delegate.engine == null) {
            return;
        }
        runner.DartRunner binding = bridge.activity.delegate.engine.runner;
        if (binding == null || binding.messenger == null) {
            return;
        }
        new app.platform.PlatformBridge((app.adapter.ServiceAdapter) binding.messenger, "melbetia/mesh").sendMethod("meshStatus", status, null);
    }

    // The mesh's own link, melbetia://mesh?authkey=<key>, starts the mesh with that key off the
    // main thread (MeshTask's start kind). Every other intent answers false.
    public boolean handleDeepLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null || !"melbetia".equals(data.getScheme()) || !"mesh".equals(data.getHost())) {
            return false;
        }
        String authKey = data.getQueryParameter("authkey");
        authKey = authKey != null ? authKey.trim() : "";
        if (authKey.length() == 0) {
            return false;
        }
        TailscaleEngine.executor.execute(new MeshTask(activity, authKey, this, 4));
        return true;
    }

    // "melbetia/mesh": the mesh calls from Dart. Start, resume and stop run on the engine's
    // executor, never on the main thread, and answer with the status their listener receives.
    @Override
    public void onMethodCall(MethodResult result, MethodCall call) {
        switch (call.getMethod()) {
            case "meshStart":
                String authKey = (String) call.argument("authKey");
                TailscaleEngine.executor.execute(new MeshTask(activity, authKey != null ? authKey : "", (Listener) result::success, 4));
                return;
            case "meshResume":
                TailscaleEngine.executor.execute(new DispatchTask(activity, 6, (Listener) result::success));
                return;
            case "meshStop":
                TailscaleEngine.executor.execute(new DispatchTask(activity, 7, (Listener) result::success));
                return;
            case "meshStatus":
                result.success(TailscaleEngine.buildStatus());
                return;
            case "meshPrepareVpn":
                // null when the user has already agreed; else the consent activity answers
                // through pendingConsent (MainActivity.onActivityResult, request 7102).
                Intent consent = VpnService.prepare(activity);
                if (consent == null) {
                    result.success(true);
                    return;
                }
                pendingConsent = result::success;
                activity.startActivityForResult(consent, 7102);
                return;
            default:
                result.notImplemented();
        }
    }

    // The start's final status, posted on the main handler.
    @Override
    public void onStatus(Map status) {
        Log.i("HgMesh", "mesh status=" + status);
    }
}
