package app.adapter;

import tracks.Loader;
import tracks.TrackSetArray;

/** One child of a CompositeSource; its track groups are set once it is prepared. */
public class ChildSource implements Loader {
    public TrackSetArray trackGroups;

    /** Fails when the child has no track groups yet. */
    public void ensurePrepared() {
        if (trackGroups == null) {
            throw new IllegalStateException("child source is not prepared");
        }
    }
}
