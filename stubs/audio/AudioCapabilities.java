// Stand-in for a media library's audio output capabilities, used here as the default value a sink starts with.
package audio;

public final class AudioCapabilities {
    public static final AudioCapabilities DEFAULT = new AudioCapabilities();

    private AudioCapabilities() {
    }
}
