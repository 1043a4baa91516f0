// Stand-in for the RTSP keep-alive: sends OPTIONS on the session every delayMs once scheduled.
package rtsp;

import android.os.Handler;
import android.os.Looper;

import collect.Messages;

/**
 * Each run sends one request, then reposts itself on handler after delayMs.
 */
public class KeepAliveTask implements Runnable {
    public final RtspSession session;
    public final long delayMs;
    public final Handler handler;
    public boolean scheduled;

    public KeepAliveTask(RtspSession session, long delayMs) {
        this.session = session;
        this.delayMs = delayMs;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void run() {
        session.sender.sendRequest(session.sender.createRequest(4, session.sessionId, Messages.create(0, new Object[0], null), session.uri));
        handler.postDelayed(this, delayMs);
    }
}
