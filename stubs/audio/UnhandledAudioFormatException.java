// Stand-in for the audio library's exception thrown when a processor cannot take an input format.
package audio;

public final class UnhandledAudioFormatException extends Exception {
    public UnhandledAudioFormatException(AudioFormat inputAudioFormat) {
        super("Unhandled input format: " + inputAudioFormat);
    }
}
