// Stand-in for the RTSP client in two roles: the session's response handler (session), and a DESCRIBE response (headers, description).
package client;

import android.net.Uri;

import rtsp.Headers;
import rtsp.RtspSession;
import rtsp.SdpParser;

import verify.Check;

import util.SubtitleUtils;

public class RtspClient {
    public Object session;
    public final Headers headers;
    public final Object description;

    public RtspClient(RtspSession session) {
        this.session = session;
        this.headers = null;
        this.description = null;
    }

    public RtspClient(Headers headers, int kind, Object description) {
        this.headers = headers;
        this.description = description;
    }

    /** Queues a SETUP for each media section of the description, then starts the setup. */
    public void handleDescribe(RtspClient response) {
        RtspSession rtspSession = (RtspSession) session;
        SdpParser.Description sdp = (SdpParser.Description) response.description;
        String baseText = response.headers.value("Content-Base");
        if (baseText == null) {
            baseText = response.headers.value("Content-Location");
        }
        Uri base = baseText != null ? Uri.parse(baseText) : rtspSession.uri;
        for (SdpParser.Media media : sdp.media) {
            String control = media.attributes.get("control");
            if (control == null || control.equals("*")) {
                rtspSession.pendingSetups.add(base);
            } else if (control.contains("://")) {
                rtspSession.pendingSetups.add(Uri.parse(control));
            } else {
                String prefix = base.toString();
                rtspSession.pendingSetups.add(Uri.parse(prefix.endsWith("/") ? prefix + control : prefix + "/" + control));
            }
        }
        if (rtspSession.pendingSetups.isEmpty()) {
            rtspSession.errorReporter.reportError("No playable track.", null);
            return;
        }
        rtspSession.continueSetup();
    }

    /** Playback is paused; a pending seek resumes playing from its position. */
    public void handlePause() {
        RtspSession rtspSession = (RtspSession) session;
        Check.checkState(rtspSession.state == 2);
        rtspSession.state = 1;
        if (rtspSession.seekPositionUs != SubtitleUtils.TIME_UNSET) {
            rtspSession.play(SubtitleUtils.usToMs(rtspSession.seekPositionUs));
        }
    }
}
