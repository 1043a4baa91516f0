// Stand-in for a media library's array of track groups.
package tracks;

import media.TrackSet;

public class TrackSetArray {
    public final int length;
    private final TrackSet[] groups;

    public TrackSetArray(TrackSet... groups) {
        this.groups = groups;
        this.length = groups.length;
    }

    public TrackSet get(int index) {
        return groups[index];
    }
}
