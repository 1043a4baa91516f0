// Stand-in for the audio track figures a renderer's listener receives with a track event.
package audio;

public final class Stats {
}
