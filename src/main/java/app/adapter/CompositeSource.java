package app.adapter;

import tracks.TrackSetArray;

/**
 * A media source made of child sources. Each child reports once when prepared; when the pending
 * count reaches zero the groups of all children are collected and the listener is told.
 */
public class CompositeSource {
    public final ChildSource[] children;
    public final Listener listener;
    public int pendingCount;
    public TrackSetArray groups;

    public CompositeSource(ChildSource[] children, Listener listener) {
        this.children = children;
        this.listener = listener;
        this.pendingCount = children.length;
    }

    public interface Listener {
        void onPrepared(CompositeSource source);

        void onContinueLoading(CompositeSource source);
    }
}
