// Stand-in for the record plugin's recorder: one recording to a file or a stream.
package record;

import java.util.List;

public interface Recorder {
    void start() throws Exception;

    boolean isRecording();

    boolean isPaused();

    void pause();

    void resume();

    /** Stops and hands the output path (null for a stream) to callback. */
    void stop(StopCallback callback);

    /** Stops and deletes the output. */
    void cancel();

    /** The current and the highest level so far, in dBFS. */
    List<Double> getAmplitude();

    void dispose();
}
