/*
 * Feeds RTSP responses and requests into a session through DispatchTask kind 4 and reads what the
 * session writes back to a byte stream. Each test opens a session on a URI, sends requests by
 * method code, hands back server lines, and checks the exact text written, the errors reported and
 * the playback start. The tests cover the path from OPTIONS to DESCRIBE, SETUP and PLAY, plus
 * redirects, a single retry on an authorization failure, and 405 answers to requests from the
 * server.
 */
package app.mesh.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import client.RtspClient;
import collect.Messages;
import collect.NodeFactory;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rtsp.OutputChannel;
import rtsp.RtspSession;

/** DispatchTask kind 4 handles RTSP responses and requests; kind 5 writes them out. */
@RunWith(RobolectricTestRunner.class)
public class RtspMessageTest {
    /**
     * Every message the session writes lands here; the OutputChannel runs writes inline through
     * Runnable::run, so the text is ready as soon as a call returns.
     */
    final ByteArrayOutputStream wire = new ByteArrayOutputStream();
    /**
     * Each error is recorded as its message followed by the cause's simple class name, or "null"
     * when there is no cause.
     */
    final List<String> errors = new ArrayList<>();
    /**
     * Playback start is recorded as the start time in microseconds and the number of tracks.
     */
    final List<Object> started = new ArrayList<>();
    RtspSession session;
    RtspClient client;

    void open(String uri) {
        session = new RtspSession(Uri.parse(uri), "ua/1", new OutputChannel(wire, Runnable::run),
            (message, cause) -> errors.add(message + " " + (cause == null ? null : cause.getClass().getSimpleName())), (startUs, tracks) -> started.add(startUs + " " + tracks.size()));
        client = new RtspClient(session);
    }

    /**
     * Each argument is one line of a message; the trailing empty strings end the headers and the
     * body.
     */
    void receive(String... lines) {
        new DispatchTask(client, 4, NodeFactory.copyOf(Arrays.asList(lines))).run();
    }

    /**
     * Reads and clears the wire, so each check sees only what the session wrote since the previous
     * one.
     */
    String sent() {
        String text = wire.toString();
        wire.reset();
        return text;
    }

    /**
     * The tests use code 4 for OPTIONS, 5 for PAUSE and 10 for SETUP, each sent with an empty
     * header set on the session's id and URI.
     */
    void send(int method) {
        session.sender.sendRequest(session.sender.createRequest(method, session.sessionId, Messages.create(0, new Object[0], null), session.uri));
    }

    @Test
    public void responsesDriveTheSessionToPlay() {
        open("rtsp://cam.local/live");
        send(4);
        assertEquals("OPTIONS rtsp://cam.local/live RTSP/1.0\r\nUser-Agent: ua/1\r\nCSeq: 0\r\n\r\n", sent());
        // This Public list lacks DESCRIBE, so the session reports "DESCRIBE not supported." with
        // no cause and sends nothing further.
        receive("RTSP/1.0 200 OK", "CSeq: 0", "Public: OPTIONS, PLAY", "", "");
        send(4);
        sent();
        // The lowercase cseq header still matches request 1, and with DESCRIBE now listed the
        // session sends DESCRIBE with CSeq 2.
        receive("RTSP/1.0 200 OK", "cseq: 1", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", "", "");
        assertEquals("DESCRIBE rtsp://cam.local/live RTSP/1.0\r\nUser-Agent: ua/1\r\nCSeq: 2\r\nAccept: application/sdp\r\n\r\n", sent());
        receive("RTSP/1.0 200 OK", "CSeq: 2", "Content-Base: rtsp://cam.local/live/", "", "v=0", "m=video 0 RTP/AVP 96", "a=control:track1");
        // The SETUP URI is the Content-Base followed by the track's control value, and TCP
        // interleaving is requested.
        assertTrue(sent().startsWith("SETUP rtsp://cam.local/live/track1 RTSP/1.0\r\nUser-Agent: ua/1\r\nCSeq: 3\r\nTransport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n"));
        receive("RTSP/1.0 200 OK", "CSeq: 3", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP;interleaved=0-1", "", "");
        // The ";timeout=30" part is dropped from the Session header sent with PLAY.
        assertTrue(sent().startsWith("PLAY rtsp://cam.local/live RTSP/1.0\r\nUser-Agent: ua/1\r\nCSeq: 4\r\nSession: abc\r\nRange: npt=0.000-\r\n"));
        receive("RTSP/1.0 200 OK", "CSeq: 4", "Range: npt=1.5-", "RTP-Info: url=track1;seq=7;rtptime=90", "", "");
        assertEquals(Arrays.asList("1500000 1"), started);
        assertEquals(2, session.state);
        // npt=1.5 becomes 1500000 microseconds for one track; the state becomes 2, and the
        // 30-second timeout gives a keep-alive delay of 15000 ms, half of it.
        assertEquals(15000, session.keepAliveTask.delayMs);
        // A keep-alive OPTIONS needs no DESCRIBE; an unknown or answered CSeq is ignored.
        send(4);
        sent();
        receive("RTSP/1.0 200 OK", "CSeq: 5", "", "");
        receive("RTSP/1.0 200 OK", "CSeq: 5", "", "");
        receive("RTSP/1.0 200 OK", "CSeq: 99", "", "");
        assertEquals("", sent());
        // 461 to a UDP SETUP is a transport error; other statuses a playback error; 302 redirects.
        session.sender.sendRequest(session.sender.createRequest(10, "abc", Messages.create(1, new Object[] {"Transport", "RTP/AVP;unicast"}, null), session.uri));
        send(5);
        receive("RTSP/1.0 461 Unsupported Transport", "CSeq: 6", "", "");
        receive("RTSP/1.0 404 Not Found", "CSeq: 7", "", "");
        assertEquals(Arrays.asList("DESCRIBE not supported. null", "SETUP 461 ProtocolError", "PAUSE 404 RtspPlaybackException"), errors);
        send(4);
        sent();
        // The 302 puts the state back to 0 and restarts with DESCRIBE at the Location URI.
        receive("RTSP/1.0 302 Move Temporarily", "CSeq: 8", "Location: rtsp://other.local/x", "", "");
        assertEquals(0, session.state);
        assertTrue(sent().startsWith("DESCRIBE rtsp://other.local/x RTSP/1.0\r\n"));
    }

    @Test
    public void unauthorizedRetriesOnceWithCredentials() {
        // The credentials in the URI never appear in the request line, which is sent without them.
        open("rtsp://bob:pw@cam.local/live");
        send(4);
        assertEquals("OPTIONS rtsp://cam.local/live RTSP/1.0\r\nUser-Agent: ua/1\r\nCSeq: 0\r\n\r\n", sent());
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"cam\"", "", "");
        // The retry sends the next CSeq with a Basic Authorization header built from the URI's
        // credentials.
        assertEquals("OPTIONS rtsp://cam.local/live RTSP/1.0\r\nUser-Agent: ua/1\r\nCSeq: 1\r\nAuthorization: Basic Ym9iOnB3\r\n\r\n", sent());
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Basic realm=\"cam\"", "", "");
        // A second 401 is not retried: nothing is written, and a single error is recorded.
        assertEquals("", sent());
        assertEquals(Arrays.asList("OPTIONS 401 RtspPlaybackException"), errors);
        // Without credentials a 401 is an error at once.
        open("rtsp://cam.local/live");
        send(4);
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"cam\"", "", "");
        assertEquals(Arrays.asList("OPTIONS 401 RtspPlaybackException", "OPTIONS 401 RtspPlaybackException"), errors);
        // With no credentials in the URI the session has no authInfo, so the first 401 is already
        // final.
        assertNull(session.authInfo);
    }

    @Test
    public void requestsAreAnswered405() {
        open("rtsp://cam.local/live");
        // The session id is set so that the 405 reply carries a Session header.
        session.sessionId = "abc";
        receive("OPTIONS rtsp://cam.local/live RTSP/1.0", "CSeq: 7", "", "");
        assertEquals("RTSP/1.0 405 Method Not Allowed\r\nUser-Agent: ua/1\r\nCSeq: 7\r\nSession: abc\r\n\r\n", sent());
        // Answering a server request with CSeq 7 moves the next request number to 8.
        assertEquals(8, session.sender.number);
        receive("SET_PARAMETER rtsp://cam.local/live RTSP/1.0", "CSeq: 2", "", "");
        assertTrue(sent().startsWith("RTSP/1.0 405 Method Not Allowed\r\nUser-Agent: ua/1\r\nCSeq: 2\r\n"));
        // A lower CSeq from the server, here 2, leaves the number at 8.
        assertEquals(8, session.sender.number);
    }
}
