// Stand-in for a media library's track group (one group of tracks of the same content).
package media;

public class TrackSet {
}
