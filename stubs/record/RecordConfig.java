// Stand-in for the record plugin's recording configuration, read from a start call's arguments.
package record;

import android.media.AudioDeviceInfo;

public final class RecordConfig {
    /** The output file; null when the audio is streamed to Dart instead. */
    public String path;
    public String encoder = "aacLc";
    public int bitRate = 128000;
    public int sampleRate = 44100;
    public int numChannels = 2;
    /** The input device to record from; null for the default one. */
    public AudioDeviceInfo device;
    public boolean echoCancel;
    /** Record with MediaRecorder instead of AudioRecord. */
    public boolean useLegacy;
}
