// Stand-in for the audio library's base audio processor: configure, queue input, read the output buffer, flush and reset.
package audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor {
    private static final ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    private ByteBuffer buffer = EMPTY_BUFFER;
    private ByteBuffer outputBuffer = EMPTY_BUFFER;

    public BaseAudioProcessor() {
    }

    /** Configures the processor for the input format and returns the format it will output. */
    public final AudioFormat configure(AudioFormat inputAudioFormat) throws UnhandledAudioFormatException {
        return onConfigure(inputAudioFormat);
    }

    /** Processes the remaining bytes of the buffer; the result is read with getOutput. */
    public abstract void queueInput(ByteBuffer inputBuffer);

    /** Returns the processed data and leaves an empty buffer in its place. */
    public ByteBuffer getOutput() {
        ByteBuffer output = outputBuffer;
        outputBuffer = EMPTY_BUFFER;
        return output;
    }

    /** Drops pending output and clears the processing state. */
    public final void flush() {
        outputBuffer = EMPTY_BUFFER;
        onFlush();
    }

    /** Flushes and releases the buffer. */
    public final void reset() {
        flush();
        buffer = EMPTY_BUFFER;
        onReset();
    }

    /** Returns a cleared buffer in native byte order with at least size bytes, which becomes the output. */
    protected final ByteBuffer replaceOutputBuffer(int size) {
        if (buffer.capacity() < size) {
            buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            buffer.clear();
        }
        outputBuffer = buffer;
        return buffer;
    }

    protected abstract AudioFormat onConfigure(AudioFormat inputAudioFormat) throws UnhandledAudioFormatException;

    protected void onFlush() {
    }

    protected void onReset() {
    }
}
