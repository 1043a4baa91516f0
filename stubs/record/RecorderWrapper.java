// Stand-in for the record plugin's recorder holder: one recorder id with its recorder and its two event channels (recorded bytes, recording state).
package record;

import android.content.Context;

import messaging.BinaryMessenger;
import results.MethodResult;

public final class RecorderWrapper {
    /** State events sent on stateStream. */
    static final int STATE_PAUSE = 0;
    static final int STATE_RECORD = 1;
    static final int STATE_STOP = 2;

    public Recorder recorder;
    /** Recorded PCM chunks (byte[]) of a stream recording, on melbetia/record/events/<id>. */
    public RecordStream eventStream;
    /** State changes (0 pause, 1 record, 2 stop), on melbetia/record/states/<id>. */
    public RecordStream stateStream;

    public RecorderWrapper(Context context, String id, BinaryMessenger messenger) {
        eventStream = new RecordStream(messenger, "melbetia/record/events/" + id);
        stateStream = new RecordStream(messenger, "melbetia/record/states/" + id);
    }

    /**
     * Starts a recording in place of any current one: without a path the PCM is streamed, with one
     * it goes to the file, through AudioRecord for wav and pcm16bits and through MediaRecorder for
     * the other encoders or when useLegacy is set.
     */
    public void start(RecordConfig config, MethodResult result) {
        if (recorder != null) {
            recorder.dispose();
            recorder = null;
        }
        boolean raw = "wav".equals(config.encoder) || "pcm16bits".equals(config.encoder);
        Recorder next = config.path != null && (config.useLegacy || !raw)
                ? new LegacyRecorder(config, stateStream)
                : new PcmRecorder(config, eventStream, stateStream);
        try {
            next.start();
        } catch (Exception e) {
            next.dispose();
            result.error("record", e.getMessage(), null);
            return;
        }
        recorder = next;
        result.success(null);
    }

    /** Forgets a cancelled recorder. */
    public void reset() {
        recorder = null;
    }

    /** Forgets a stopped recorder; it finishes its output on its own. */
    public void release() {
        recorder = null;
    }
}
