// Stand-in for the RTSP message channel's writer: send serializes a message's lines and writes them to stream on the sender executor (DispatchTask kind 5).
package rtsp;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executor;

import app.mesh.engine.DispatchTask;

import text.BodyReader;

public class OutputChannel {
    public final java.io.OutputStream stream;
    public final Executor sender;

    public OutputChannel(java.io.OutputStream stream, Executor sender) {
        this.stream = stream;
        this.sender = sender;
    }

    public void send(List<?> lines) {
        byte[] data = new BodyReader(RtspUtil.BODY_SEPARATOR, 3).join(lines).getBytes(StandardCharsets.UTF_8);
        sender.execute(new DispatchTask(this, data, lines));
    }
}
