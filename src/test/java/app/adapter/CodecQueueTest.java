/*
 * Runs a Robolectric shadow decoder that copies each input buffer to an output buffer. It queues
 * one buffer through ServiceAdapter(0, codec) and checks that the output keeps offset 0, the
 * queued size and the timestamp.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

/** ServiceAdapter's codec queue hands input to a MediaCodec. */
@RunWith(RobolectricTestRunner.class)
public class CodecQueueTest {
    @Test
    public void queuesInputFromOffsetZero() throws Exception {
        ShadowMediaCodec.addDecoder("copy", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        MediaCodec codec = MediaCodec.createByCodecName("copy");
        codec.configure(MediaFormat.createAudioFormat("audio/raw", 48000, 2), null, null, 0);
        codec.start();
        ServiceAdapter queue = new ServiceAdapter(0, codec);
        queue.applyParameters(new Bundle());
        int index = codec.dequeueInputBuffer(0);
        codec.getInputBuffer(index).put(new byte[] {1, 2, 3, 4, 5});
        // Five bytes are written but size 3 is queued, so only the bytes 1, 2 and 3 should come
        // out.
        queue.queueInput(index, 3, 1234, 0);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int out = codec.dequeueOutputBuffer(info, 0);
        // The shadow codec may report a format change before the first buffer, and one more
        // dequeue skips past it.
        if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            out = codec.dequeueOutputBuffer(info, 0);
        }
        assertEquals(0, info.offset);
        assertEquals(3, info.size);
        assertEquals(1234, info.presentationTimeUs);
        // The third byte out is 3, which shows the data was read from offset zero.
        assertEquals(3, codec.getOutputBuffer(out).get(2));
    }
}
