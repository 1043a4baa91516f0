package app.tasks;

import app.mesh.NasChannelHandler;
import app.vpn.TailscaleEngine;

import callbacks.Listener;

import com.melbetia.nas_os_mobile.MainActivity;

import java.util.Map;

import util.Notifier;

/**
 * A multi-kind Runnable posted on the main thread: 16 tells a util.Notifier its AudioTrack was released, 26
 * ends MainActivity's acoustic recording (keeping the file), 28 sends the mesh status map to Dart through
 * the mesh bridge, 29 (and any other kind) hands the current mesh status to a callbacks.Listener.
 */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object target;

    public MainThreadTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 16:
                ((Notifier) target).onTrackReleased();
                return;
            case 26:
                ((MainActivity) target).stopAcousticRecording(false);
                return;
            case 28:
                NasChannelHandler.sendStatus((Map) target);
                return;
            default:
                ((Listener) target).onStatus(TailscaleEngine.buildStatus());
                return;
        }
    }
}
