/*
 * Carries a kind code, a target and a payload, and when run performs one deferred action chosen by
 * the kind. The actions cover sink results and errors, guarded nested tasks, request copies,
 * received RTSP messages, byte writes, mesh VPN start and stop, font, method-result, callback,
 * observer and node events, and registry updates. Each branch casts target and payload to the
 * types it expects, so a task built with a mismatched pair fails with ClassCastException only when
 * it runs. The RTSP branch reads and changes the shared session's state, pending-request table,
 * keep-alive task and credentials. The VPN branches change the engine's shared state and always
 * end by posting a listener task to the main handler.
 */
package app.mesh.engine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import callbacks.Listener;

import channel.MethodResult;

import client.RtspClient;

import collect.EmptyRoot;
import collect.ListBuilder;
import collect.Messages;
import collect.MultiValueMap;
import collect.NodeFactory;
import collect.Response;

import com.melbetia.nas_os_mobile.hgmesh.HgMeshVpnService;

import common.ParserException;

import data.ApiResult;
import data.Auth;

import errors.Failures;

import events.Sink;

import font.FontCallback;

import holders.SinkHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libtailscale.Application;

import app.tasks.MainThreadTask;
import app.vpn.TailscaleEngine;
import app.vpn.TaskRunner;

import model.Event;
import model.SessionInfo;

import net.Request;

import nodes.Entry;
import nodes.Node;
import nodes.Shape;

import observe.Observer;

import org.json.JSONObject;

import playback.ErrorReporter;

import registry.Binding;
import registry.Registry;

import rtsp.Headers;
import rtsp.KeepAliveTask;
import rtsp.OutputChannel;
import rtsp.PendingRequest;
import rtsp.ProtocolError;
import rtsp.Range;
import rtsp.RtpInfoParser;
import rtsp.RtspPlaybackException;
import rtsp.RtspSession;
import rtsp.RtspUtil;
import rtsp.SdpParser;

import app.adapter.ServiceAdapter;

import text.BodyReader;

import util.Callback;
import util.SubtitleUtils;

import verify.Check;

import work.GuardedTask;
import work.Handle;
import work.RequestQueue;
import work.SyncGuard;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; codes 0 to 12 have their own cases and any other value falls
     * through to the registry update.
     */
    public final int kind;
    /**
     * Receiver of the action, whose expected type depends on kind (a sink holder, queue, RTSP
     * client, channel, context, node, registry and so on).
     */
    public final Object target;
    public final Object payload;

    /**
     * The caller must pair target and payload with the types the chosen kind casts them to;
     * nothing is checked here.
     */
    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Always builds a kind 5 task that writes the bytes to the channel; the list argument is not
     * stored or used.
     */
    public DispatchTask(OutputChannel channel, byte[] data, List list) {
        this.kind = 5;
        this.target = channel;
        this.payload = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SinkHolder holder = (SinkHolder) this.target;
                ApiResult apiResult = (ApiResult) this.payload;
                Sink sink = (Sink) holder.sink;
                // A holder whose sink is null drops the result silently.
                if (sink != null) {
                    sink.success(apiResult.value);
                    return;
                }
                return;
            case 1:
                SinkHolder errorHolder = (SinkHolder) this.target;
                Exception error = (Exception) this.payload;
                Sink errorSink = (Sink) errorHolder.sink;
                if (errorSink != null) {
                    // Errors are reported with the fixed code "-1"; the message passed on may be
                    // null if the exception has none.
                    errorSink.error("-1", error.getMessage(), error);
                    return;
                }
                return;
            case 2:
                GuardedTask platformTask = (GuardedTask) this.target;
                DispatchTask task = (DispatchTask) this.payload;
                ((Handle) platformTask.handle).acquire();
                SyncGuard syncGuard = (SyncGuard) platformTask.guard;
                synchronized (syncGuard.lock) {
                    syncGuard.enter();
                    task.run();
                }
                return;
            case 3:
                RequestQueue requestQueue = (RequestQueue) this.target;
                Request request = (Request) this.payload;
                // Stores a copy built with the queue's request type and 0, replacing whatever
                // request was pending before.
                requestQueue.pendingRequest.set(requestQueue.copyRequest(request, requestQueue.requestType, 0));
                return;
            case 4:
                RtspClient client = (RtspClient) this.target;
                // Holds the received message as lines; the first line decides whether it is
                // handled as a response (status line) or as an incoming request.
                NodeFactory lines = (NodeFactory) this.payload;
                RtspSession session = (RtspSession) client.session;
                Response sender = session.sender;
                SparseArray pendingRequests = session.pendingRequests;
                Pattern statusLinePattern = RtspUtil.STATUS_LINE_PATTERN;
                if (statusLinePattern.matcher((CharSequence) lines.get(0)).matches()) {
                    // A second matcher is created because groups can only be read after matches
                    // has been called on that same matcher.
                    Matcher matcher = statusLinePattern.matcher((CharSequence) lines.get(0));
                    Check.checkArgument(matcher.matches());
                    String statusCodeText = matcher.group(1);
                    // getClass on a null group throws NullPointerException, so a missing status
                    // code stops here.
                    statusCodeText.getClass();
                    int statusCode = Integer.parseInt(statusCodeText);
                    // The first empty line separates headers from body and must come after the
                    // status line; for lines ["RTSP/1.0 200 OK", "CSeq: 3", "", "v=0"] the index
                    // is 2, headers are ["CSeq: 3"] and the body is built from index 3 onward.
                    int separatorIndex = lines.indexOf("");
                    Check.checkArgument(separatorIndex > 0);
                    List headerLines = lines.subList(1, separatorIndex);
                    ServiceAdapter headersBuilder = new ServiceAdapter(21);
                    headersBuilder.addHeaderLines(headerLines);
                    Headers headers = new Headers(headersBuilder);
                    String bodySeparator = RtspUtil.BODY_SEPARATOR;
                    String body = new BodyReader(bodySeparator, 3).join(lines.subList(separatorIndex + 1, lines.size()));
                    String cseqText = headers.value("CSeq");
                    cseqText.getClass();
                    // This parse is outside the try below, so a missing or non-numeric CSeq
                    // propagates out of run instead of becoming a playback error.
                    int cseq = Integer.parseInt(cseqText);
                    ErrorReporter errorReporter = session.errorReporter;
                    PendingRequest pendingRequest = (PendingRequest) pendingRequests.get(cseq);
                    // A response whose CSeq has no pending request is ignored; the matched entry
                    // is removed first, so a repeated response with the same CSeq is ignored as
                    // well.
                    if (pendingRequest == null) {
                        return;
                    }
                    pendingRequests.remove(cseq);
                    int requestMethod = pendingRequest.method;
                    try {
                        if (statusCode == 200) {
                            // Success responses are handled by the method code stored with the
                            // pending request; the codes listed first need no further action.
                            switch (requestMethod) {
                                case 1:
                                case 3:
                                case 7:
                                case 8:
                                case 9:
                                case 11:
                                case 12:
                                    break;
                                case 2:
                                    // The body of a code 2 response is parsed as SDP and handed on
                                    // together with its headers.
                                    client.handleDescribe(new RtspClient(headers, 13, SdpParser.parse(body)));
                                    break;
                                case 4:
                                    // The Public header is parsed into method codes. Once a
                                    // keep-alive task exists this response triggers nothing more.
                                    // Otherwise an empty list, or one containing code 2, leads to
                                    // a code 2 request asking for application/sdp at the session
                                    // URI, and any other list reports an error.
                                    NodeFactory publicMethods = NodeFactory.copyOf(RtspUtil.parsePublicMethods(headers.value("Public")));
                                    if (session.keepAliveTask != null) {
                                        break;
                                    } else if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                        errorReporter.reportError("DESCRIBE not supported.", null);
                                        break;
                                    } else {
                                        Uri optionsUri = session.uri;
                                        String optionsSessionId = session.sessionId;
                                        sender.getClass();
                                        sender.sendRequest(sender.createRequest(2, optionsSessionId, Messages.create(1, new Object[]{"Accept", "application/sdp"}, null), optionsUri));
                                        break;
                                    }
                                case 5:
                                    client.handlePause();
                                    break;
                                case 6:
                                    // A missing Range header uses the default range, and a
                                    // malformed RTP-Info header is treated like an absent one, so
                                    // neither stops playback from starting.
                                    String rangeText = headers.value("Range");
                                    Range range = rangeText == null ? Range.DEFAULT : Range.parse(rangeText);
                                    EmptyRoot rtpInfos;
                                    try {
                                        String rtpInfoText = headers.value("RTP-Info");
                                        if (rtpInfoText == null) {
                                            rtpInfos = EmptyRoot.EMPTY;
                                        } else {
                                            rtpInfos = RtpInfoParser.parse(session.uri, rtpInfoText);
                                        }
                                    } catch (ParserException e) {
                                        rtpInfos = EmptyRoot.EMPTY;
                                    }
                                    NodeFactory trackInfos = NodeFactory.copyOf(rtpInfos);
                                    int currentState = session.state;
                                    // This response is accepted only in state 1 or 2, and the
                                    // session ends in state 2.
                                    Check.checkState(currentState == 1 || currentState == 2);
                                    session.state = 2;
                                    if (session.keepAliveTask == null) {
                                        // The keep-alive delay is half the session timeout, so
                                        // 60000 ms gives 30000 ms. The task is created once per
                                        // session, and its scheduled flag keeps it from being
                                        // posted twice.
                                        long delayMs = session.sessionTimeoutMs / 2;
                                        KeepAliveTask keepAliveTask = new KeepAliveTask(session, delayMs);
                                        session.keepAliveTask = keepAliveTask;
                                        if (!keepAliveTask.scheduled) {
                                            keepAliveTask.scheduled = true;
                                            keepAliveTask.handler.postDelayed(keepAliveTask, delayMs);
                                        }
                                    }
                                    // The seek position is reset to the constant
                                    // -9223372036854775807 before the listener hears that playback
                                    // started at the range start, converted from milliseconds to
                                    // microseconds.
                                    session.seekPositionUs = -9223372036854775807L;
                                    session.listener.onPlaybackStarted(SubtitleUtils.msToUs(range.startMs), trackInfos);
                                    break;
                                case 10:
                                    String sessionHeader = headers.value("Session");
                                    String transportHeader = headers.value("Transport");
                                    // Both headers are required. The ParserException thrown here
                                    // is caught below and turned into a playback error.
                                    if (sessionHeader == null || transportHeader == null) {
                                        throw ParserException.createMalformed("Missing mandatory session or transport header", null);
                                    }
                                    SessionInfo sessionInfo = RtspUtil.parseSessionHeader(sessionHeader);
                                    // The session must not be in state -1. Its id and timeout are
                                    // stored before continueSetup so the following requests can
                                    // use them.
                                    Check.checkState(session.state != -1);
                                    session.state = 1;
                                    session.sessionId = (String) sessionInfo.id;
                                    session.sessionTimeoutMs = sessionInfo.timeoutMs;
                                    session.continueSetup();
                                    break;
                                default:
                                    // IllegalStateException is not among the exceptions caught
                                    // below, so an unknown method code on a success response
                                    // propagates out of run.
                                    throw new IllegalStateException();
                            }
                        } else if (statusCode != 401) {
                            if (statusCode == 461) {
                                // Failure messages join the method string and the status, for
                                // example the method string followed by " 461".
                                String failureMessage = RtspUtil.toMethodString(requestMethod) + " " + statusCode;
                                String requestTransport = pendingRequest.headers.value("Transport");
                                requestTransport.getClass();
                                // A code 10 request whose Transport header does not mention TCP
                                // gets a ProtocolError; every other 461 becomes an
                                // RtspPlaybackException.
                                RtspSession.dispatchError(session, requestMethod == 10 && !requestTransport.contains("TCP") ? new ProtocolError(failureMessage) : new RtspPlaybackException(failureMessage));
                            } else if (statusCode == 301 || statusCode == 302) {
                                // On a redirect the state returns to 0 unless the session is in
                                // state -1.
                                if (session.state != -1) {
                                    session.state = 0;
                                }
                                String location = headers.value("Location");
                                if (location == null) {
                                    errorReporter.reportError("Redirection without new location.", null);
                                } else {
                                    Uri redirectUri = Uri.parse(location);
                                    session.uri = redirectUri;
                                    // Credentials found in the new URI replace the stored ones; if
                                    // the new URI has none, the old credentials are kept.
                                    Auth credentials = RtspUtil.parseCredentials(redirectUri);
                                    if (credentials != null) {
                                        session.credentials = credentials;
                                    }
                                    Uri describeUri = session.uri;
                                    String describeSessionId = session.sessionId;
                                    sender.getClass();
                                    // After a redirect, a fresh code 2 request for application/sdp
                                    // is sent to the new URI with the current session id.
                                    sender.sendRequest(sender.createRequest(2, describeSessionId, Messages.create(1, new Object[]{"Accept", "application/sdp"}, null), describeUri));
                                }
                            } else {
                                RtspSession.dispatchError(session, new RtspPlaybackException(RtspUtil.toMethodString(requestMethod) + " " + statusCode));
                            }
                        } else if (session.credentials == null || session.authRetried) {
                            RtspSession.dispatchError(session, new RtspPlaybackException(RtspUtil.toMethodString(requestMethod) + " " + statusCode));
                        } else {
                            NodeFactory authenticateHeaders = headers.values.getAll(Headers.canonicalName("WWW-Authenticate"));
                            if (authenticateHeaders.isEmpty()) {
                                throw ParserException.createMalformed("Missing WWW-Authenticate header in a 401 response.", null);
                            }
                            // Each WWW-Authenticate value is parsed in turn, stopping at the first
                            // whose field a equals 2. If none does, the last parsed value stays in
                            // authInfo.
                            for (int i = 0; i < authenticateHeaders.size(); i++) {
                                session.authInfo = RtspUtil.parseAuthHeader((String) authenticateHeaders.get(i));
                                if (session.authInfo.a == 2) {
                                    break;
                                }
                            }
                            // The last request is resent with the new auth info, and the flag is
                            // then set so a second 401 ends in an error.
                            sender.retryLastRequest();
                            session.authRetried = true;
                        }
                        return;
                    } catch (ParserException | IllegalArgumentException e) {
                        RtspSession.dispatchError(session, new RtspPlaybackException(e));
                        return;
                    }
                }
                // Incoming requests are answered with 405 Method Not Allowed.
                Pattern requestLinePattern = RtspUtil.REQUEST_LINE_PATTERN;
                // The first line must match the request-line pattern, or checkArgument throws.
                Matcher requestMatcher = requestLinePattern.matcher((CharSequence) lines.get(0));
                Check.checkArgument(requestMatcher.matches());
                String methodText = requestMatcher.group(1);
                methodText.getClass();
                RtspUtil.parseMethod(methodText);
                String requestUriText = requestMatcher.group(2);
                requestUriText.getClass();
                Uri.parse(requestUriText);
                // Headers and body are split at the first empty line, as for responses.
                int requestSeparatorIndex = lines.indexOf("");
                Check.checkArgument(requestSeparatorIndex > 0);
                List requestHeaderLines = lines.subList(1, requestSeparatorIndex);
                ServiceAdapter requestHeadersBuilder = new ServiceAdapter(21);
                requestHeadersBuilder.addHeaderLines(requestHeaderLines);
                Headers requestHeaders = new Headers(requestHeadersBuilder);
                String requestBodySeparator = RtspUtil.BODY_SEPARATOR;
                new BodyReader(requestBodySeparator, 3).join(lines.subList(requestSeparatorIndex + 1, lines.size()));
                String requestCseqText = requestHeaders.value("CSeq");
                requestCseqText.getClass();
                int requestCseq = Integer.parseInt(requestCseqText);
                RtspSession requestSession = (RtspSession) sender.second;
                // The reply echoes the request's CSeq and carries the session's user agent and
                // session id.
                ServiceAdapter replyHeadersBuilder = new ServiceAdapter(requestSession.userAgent, requestCseq, requestSession.sessionId);
                Headers replyHeaders = new Headers(replyHeadersBuilder);
                Response reply = new Response();
                // The status is fixed at 405 with an empty body, so the reason lookup below always
                // resolves to "Method Not Allowed" here.
                reply.number = 405;
                reply.first = replyHeaders;
                reply.second = "";
                Headers statusHeaders = (Headers) reply.first;
                int replyStatus = reply.number;
                // A reply without a CSeq header is rejected before serialization.
                Check.checkArgument(statusHeaders.value("CSeq") != null);
                ListBuilder replyLines = new ListBuilder(4);
                String reason;
                switch (replyStatus) {
                    case 200:
                        reason = "OK";
                        break;
                    case 301:
                        reason = "Move Permanently";
                        break;
                    case 302:
                        reason = "Move Temporarily";
                        break;
                    case 400:
                        reason = "Bad Request";
                        break;
                    case 401:
                        reason = "Unauthorized";
                        break;
                    case 404:
                        reason = "Not Found";
                        break;
                    case 405:
                        reason = "Method Not Allowed";
                        break;
                    case 454:
                        reason = "Session Not Found";
                        break;
                    case 455:
                        reason = "Method Not Valid In This State";
                        break;
                    case 456:
                        reason = "Header Field Not Valid";
                        break;
                    case 457:
                        reason = "Invalid Range";
                        break;
                    case 461:
                        reason = "Unsupported Transport";
                        break;
                    case 500:
                        reason = "Internal Server Error";
                        break;
                    case 505:
                        reason = "RTSP Version Not Supported";
                        break;
                    default:
                        // A status missing from this table has no reason phrase and leads to
                        // Failures.fail instead of a serialized reply.
                        reason = null;
                        break;
                }
                EmptyRoot serializedReply;
                if (reason == null) {
                    Failures.fail();
                    serializedReply = null;
                } else {
                    // The reply is serialized as a status line, one "Name: value" line per header
                    // value, an empty line, then the body. For CSeq 4 this gives ["RTSP/1.0 405
                    // Method Not Allowed", "CSeq: 4", …, "", ""].
                    replyLines.add("RTSP/1.0 " + replyStatus + " " + reason);
                    MultiValueMap headerValues = statusHeaders.values;
                    Iterator iterator = headerValues.map.keySet().unmodifiableIterator();
                    while (iterator.hasNext()) {
                        String headerName = (String) iterator.next();
                        NodeFactory valuesForName = headerValues.getAll(headerName);
                        for (int i = 0; i < valuesForName.size(); i++) {
                            // Locale.US keeps the header formatting independent of the device
                            // locale.
                            replyLines.add(String.format(Locale.US, "%s: %s", headerName, valuesForName.get(i)));
                        }
                    }
                    replyLines.add("");
                    replyLines.add((String) reply.second);
                    serializedReply = replyLines.build();
                }
                requestSession.channel.send(serializedReply);
                // The sender's number is raised to at least one past the received CSeq: 3 and a
                // received 7 give 8, while 9 and 7 keep 9.
                sender.number = Math.max(sender.number, requestCseq + 1);
                return;
            case 5:
                OutputChannel outputChannel = (OutputChannel) this.target;
                byte[] data = (byte[]) this.payload;
                outputChannel.getClass();
                try {
                    // Any exception from the write is swallowed, so a failed write leaves no
                    // trace.
                    outputChannel.stream.write(data);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 6:
                // Resuming blocks the running thread while it polls the backend.
                resumeConnection();
                return;
            case 7:
                Context context = (Context) this.target;
                Listener listener = (Listener) this.payload;
                TailscaleEngine tailscaleEngine = TailscaleEngine.INSTANCE;
                try {
                    Application engine = TailscaleEngine.engine;
                    if (engine != null) {
                        try {
                            // A failure to clear WantRunning is ignored, so the stop intent is
                            // still sent and the state still becomes disconnected.
                            TailscaleEngine.callLocalApi(engine, "PATCH", "/localapi/v0/prefs", new JSONObject().put("WantRunning", false).put("WantRunningSet", true).toString());
                        } catch (Exception e) {
                        }
                    }
                    Context applicationContext = context.getApplicationContext();
                    Intent stopIntent = new Intent(applicationContext, HgMeshVpnService.class).setAction("com.melbetia.nas_os_mobile.HG_MESH_STOP");
                    applicationContext.startService(stopIntent);
                    TailscaleEngine.setState("disconnected", "");
                } catch (Exception e) {
                    // Any other failure sets the error state with the exception message, or
                    // "stop_failed" when the message is null.
                    TailscaleEngine.setState("error", e.getMessage() != null ? e.getMessage() : "stop_failed");
                }
                // The listener is notified on the main handler whether stopping succeeded or
                // failed.
                TailscaleEngine.mainHandler.post(new TaskRunner(1, listener));
                return;
            case 8:
                ((FontCallback) this.target).onFontLoaded((Typeface) this.payload);
                return;
            case 9:
                MethodResult methodResult = (MethodResult) this.target;
                Object result = this.payload;
                try {
                    // An IllegalStateException from delivering the result is swallowed.
                    methodResult.deliver(result);
                    return;
                } catch (IllegalStateException e) {
                    return;
                }
            case 10:
                ((Callback) this.target).accept(this.payload);
                return;
            case 11:
                ((Observer) this.target).onEvent((Event) this.payload);
                return;
            case 12:
                Node node = (Node) this.target;
                Entry entry = (Entry) this.payload;
                node.getClass();
                // The entry's attach action runs before the entry is stored on the node, and the
                // node's change action runs only after it is stored.
                entry.onAttach.run();
                node.entry = entry;
                node.onChange.run();
                return;
            default:
                Registry registry = (Registry) this.target;
                Node changedNode = (Node) this.payload;
                // Everything below runs under the registry's lock. The snapshot of active nodes is
                // taken before the changed node is added, so the changed node is updated once and
                // then each node that was already active.
                synchronized (registry) {
                    HashSet<Node> snapshot = new HashSet((HashSet) registry.active);
                    ((HashSet) registry.waiting).remove(changedNode);
                    ((HashSet) registry.active).add(changedNode);
                    Entry currentEntry = changedNode.entry;
                    Binding binding = currentEntry == null ? null : currentEntry.binding;
                    // The changed node's key mapping is dropped unless its entry has a binding
                    // whose target reports being retained; a node with no entry or a null key
                    // changes nothing here.
                    if (binding == null || !((Shape) binding.target).isRetained()) {
                        Entry keyedEntry = changedNode.entry;
                        if ((keyedEntry == null ? null : keyedEntry.key()) != null) {
                            HashMap map = (HashMap) registry.byKey;
                            Entry removedEntry = changedNode.entry;
                            map.remove(removedEntry == null ? null : removedEntry.key());
                        }
                    }
                    registry.update(changedNode);
                    for (Node otherNode : snapshot) {
                        registry.update(otherNode);
                    }
                }
                return;
        }
    }

    /**
     * Starts the engine, sets WantRunning, starts the VPN service in the foreground with its start
     * action, and then polls until the backend is running or the attempts run out.
     */
    private void resumeConnection() {
        Context context = (Context) this.target;
        Listener listener = (Listener) this.payload;
        TailscaleEngine tailscaleEngine = TailscaleEngine.INSTANCE;
        try {
            Context applicationContext = context.getApplicationContext();
            tailscaleEngine.start(applicationContext);
            Application engine = TailscaleEngine.engine;
            // start may leave the engine unset; that is reported as "backend_not_ready".
            if (engine == null) {
                throw new IllegalStateException("backend_not_ready");
            }
            // WantRunning and WantRunningSet are both sent, so the engine records the preference
            // as explicitly set.
            TailscaleEngine.callLocalApi(engine, "PATCH", "/localapi/v0/prefs", new JSONObject().put("WantRunning", true).put("WantRunningSet", true).toString());
            Context serviceContext = context.getApplicationContext();
            Intent startIntent = new Intent(serviceContext, HgMeshVpnService.class).setAction("com.melbetia.nas_os_mobile.HG_MESH_START");
            serviceContext.startForegroundService(startIntent);
            // Poll the backend once a second until it reports Running.
            boolean running = false;
            String backendState = "";
            // Up to 15 attempts each sleep 1000 ms and then request the status with a 3000 ms
            // limit, so a failing resume sleeps about 15 seconds in total plus request time.
            for (int attempt = 0; attempt < 15; attempt++) {
                Thread.sleep(1000L);
                String status = TailscaleEngine.requestLocalApi(engine, "GET", "/localapi/v0/status", null, 3000L);
                try {
                    // An unreadable status counts as an empty state and polling continues. The
                    // comparison with "Running" ignores case.
                    backendState = new JSONObject(status).optString("BackendState", "");
                } catch (Exception e) {
                    backendState = "";
                }
                if (backendState.equalsIgnoreCase("Running")) {
                    running = true;
                    break;
                }
            }
            if (running) {
                TailscaleEngine.setState("connected", "");
            } else {
                // The error carries the last state seen, for example "mesh_resume_failed:" when no
                // status was ever readable.
                TailscaleEngine.setState("error", "mesh_resume_failed:" + backendState);
            }
        } catch (Exception e) {
            Log.e("HgMeshEngine", "resume failed", e);
            String message = e.getMessage();
            // Any exception, including an interrupted sleep or a failed engine start, sets the
            // error state with its message or "resume_failed".
            TailscaleEngine.setState("error", message == null ? "resume_failed" : message);
        }
        // The listener is posted to the main handler after every outcome, success or error.
        TailscaleEngine.mainHandler.post(new MainThreadTask(29, listener));
    }
}
