/*
 * Runs the Android VPN side of a libtailscale session. onStartCommand posts a foreground
 * notification and calls Libtailscale.requestVPN with this service, which implements the
 * IPNService callbacks. Through those callbacks, newBuilder supplies a VPN builder,
 * updateVpnStatus writes tunnel state into TailscaleEngine, and id returns this instance's session
 * ID. Teardown goes through close, which is reached from the stop intent, onRevoke or onDestroy.
 * The closed flag lets only the first of these stop the service and call serviceDisconnect.
 */
package com.melbetia.nas_os_mobile.hgmesh;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.system.OsConstants;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.melbetia.nas_os_mobile.MainActivity;

import java.util.UUID;

import libtailscale.IPNService;
import libtailscale.Libtailscale;
import libtailscale.VPNServiceBuilder;

import app.adapter.ServiceAdapter;

import app.vpn.TailscaleEngine;

/**
 * HG 遠隔接続用の VpnService。libtailscale の IPNService として VPN の確立と切断を担う。
 */
public final class HgMeshVpnService extends VpnService implements IPNService {

    // サービスごとに一意なセッション ID。id() で返す。
    public final String sessionId = UUID.randomUUID().toString();

    // close() 呼出の重複防止（onRevoke と onDestroy の双方から呼ばれ得る）。
    public boolean closed = false;

    // VPN トンネル起動。Foreground 通知を掲出し、libtailscale に VPN 確立を要求する。
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent != null ? intent.getAction() : null;
        // The stop intent closes without posting a notification or requesting a VPN.
        if ("com.melbetia.nas_os_mobile.HG_MESH_STOP".equals(action)) {
            close();
            return START_NOT_STICKY;
        }
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null) {
            // Creating a channel whose ID already exists leaves the existing channel in place, so
            // calling this on every start does not add a second one.
            nm.createNotificationChannel(
                new NotificationChannel("hg_mesh_vpn", "HG 遠隔接続", NotificationManager.IMPORTANCE_LOW));
        }
        Notification n = new NotificationCompat.Builder(this, "hg_mesh_vpn")
            .setContentTitle("HG 遠隔接続")
            .setContentText("接続中")
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setOngoing(true)
            .setContentIntent(PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
            .build();
        // ID 7101 differs from the backup and playback IDs, so these notifications never replace
        // each other.
        startForeground(7101, n);
        Libtailscale.requestVPN(this);
        // STICKY: after process death the system may restart the service with a null intent. That
        // intent takes this normal path and requests the VPN again.
        return START_STICKY;
    }

    @Override
    public final void updateVpnStatus(boolean active) {
        // libtailscale からの VPN 状態コールバック。接続時は状態を "connected" にする。
        TailscaleEngine.vpnActive = active;
        // Only true changes the engine state. False clears vpnActive and leaves the state string
        // as it is.
        if (active) {
            TailscaleEngine.setState("connected", "");
        }
    }

    // --- IPNService 実装 ---

    @Override
    public final String id() { return sessionId; }

    @Override
    public final void close() {
        if (closed) return;
        closed = true;
        // disconnectVPN runs first, so foreground state and vpnActive are cleared even if
        // serviceDisconnect then throws.
        disconnectVPN();
        // 切断の失敗はログに残すだけにする。
        try {
            Libtailscale.serviceDisconnect(this);
        } catch (Exception e) {
            Log.w("HgMeshVpn", "serviceDisconnect: " + e);
        }
    }

    @Override
    public final void disconnectVPN() {
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
        // Cleared here as well as through the status callback, so the engine sees the tunnel as
        // down as soon as the service stops.
        TailscaleEngine.vpnActive = false;
    }

    /// IPNService.newBuilder() セットアップ。
    /// 1. setConfigureIntent: VPN 設定から MainActivity を開くインテント。
    /// 2. allowFamily: IPv4 / IPv6 の双方を許可する。
    @Override
    public final VPNServiceBuilder newBuilder() {
        VpnService.Builder b = new VpnService.Builder()
            .setSession("HG 遠隔接続")
            .setConfigureIntent(PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
            .allowFamily(OsConstants.AF_INET)
            .allowFamily(OsConstants.AF_INET6);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Setting the network as unmetered is only possible from Q on.
            b.setMetered(false);
        }
        // ServiceAdapter wraps the platform builder so it can be returned as the library's
        // VPNServiceBuilder.
        return new ServiceAdapter(27, b);
    }

    // --- ライフサイクル ---

    @Override
    public final void onDestroy() {
        // Closes before the superclass teardown. If a stop intent or revoke already closed the
        // service, this call does nothing.
        close();
        super.onDestroy();
    }

    @Override
    public final void onRevoke() {
        // ユーザー操作による VPN 許可解除。close() は closed フラグで一度しか実行されない。
        close();
        // A revoke runs close first, so a later onDestroy finds closed already set.
        super.onRevoke();
    }
}
