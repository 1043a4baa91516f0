// Stand-in for an RTSP client session: its request sender, pending requests by CSeq, state (-1 closed, 0 init, 1 ready, 2 playing), session id and timeout, credentials and the tracks still to set up.
package rtsp;

import android.net.Uri;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Locale;

import collect.Messages;
import collect.NodeFactory;
import collect.Response;

import data.Auth;

import playback.ErrorReporter;

import util.SubtitleUtils;

public class RtspSession {
    public final Response sender = new Response();
    public final SparseArray<Object> pendingRequests = new SparseArray<>();
    public final ErrorReporter errorReporter;
    public final Listener listener;
    public final OutputChannel channel;
    public final String userAgent;
    public final ArrayDeque<Uri> pendingSetups = new ArrayDeque<>();
    public KeepAliveTask keepAliveTask;
    public Uri uri;
    public String sessionId;
    public int state;
    public long sessionTimeoutMs = 60000;
    public long seekPositionUs = SubtitleUtils.TIME_UNSET;
    public Auth credentials;
    public boolean authRetried;
    public AuthInfo authInfo;
    private int setupCount;

    public RtspSession(Uri uri, String userAgent, OutputChannel channel, ErrorReporter errorReporter, Listener listener) {
        this.uri = uri;
        this.userAgent = userAgent;
        this.channel = channel;
        this.errorReporter = errorReporter;
        this.listener = listener;
        this.credentials = RtspUtil.parseCredentials(uri);
        sender.second = this;
    }

    /** Sets up the next track over interleaved TCP; with none left, plays from the pending seek position or the start. */
    public void continueSetup() {
        Uri track = pendingSetups.poll();
        if (track != null) {
            // Each track gets the next TCP interleaved pair (0-1, then 2-3); the library takes
            // each track's transport from its data channel instead, which may be UDP.
            String transport = "RTP/AVP/TCP;unicast;interleaved=" + (2 * setupCount) + "-" + (2 * setupCount + 1);
            setupCount++;
            sender.sendRequest(sender.createRequest(10, sessionId, Messages.create(1, new Object[] {"Transport", transport}, null), track));
            return;
        }
        // This stub sends PLAY itself here, where the library's client reports setup completion to
        // its listener.
        play(seekPositionUs == SubtitleUtils.TIME_UNSET ? 0 : SubtitleUtils.usToMs(seekPositionUs));
    }

    public void play(long startMs) {
        String range = String.format(Locale.US, "npt=%.3f-", startMs / 1000.0);
        sender.sendRequest(sender.createRequest(6, sessionId, Messages.create(1, new Object[] {"Range", range}, null), uri));
    }

    public static void dispatchError(RtspSession session, IOException error) {
        session.errorReporter.reportError(error.getMessage(), error);
    }

    public interface Listener {
        void onPlaybackStarted(long startPositionUs, NodeFactory trackTimings);
    }
}
