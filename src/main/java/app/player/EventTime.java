/*
 * Holds ten values captured together for one player event: a realtime clock reading, a timeline,
 * window index and media period id triple, a second current-timeline triple, and playback and
 * buffered positions. Equality and hashing cover all ten fields, so two snapshots with the same
 * values compare equal and can serve as the same map key.
 */
package app.player;

import androidx.annotation.Nullable;

import java.util.Objects;

import media.Timeline;

public final class EventTime {
    public final long eventPlaybackPositionMs;
    public final Timeline  currentTimeline;
    public final int currentWindowIndex;
    public final source.Item currentMediaPeriodId;
    public final long bufferedPositionMs;
    public final long totalBufferedDurationMs;
    public final long realtimeMs;
    public final Timeline timeline;
    public final int windowIndex;
    /**
     * May be null; equals and hashCode handle that through Objects.
     */
    @Nullable
    public final source.Item mediaPeriodId;

    /**
     * Stores every argument as given, with no validation or copying. The argument order differs
     * from the field declaration order, so callers must follow the parameter list.
     */
    public EventTime(
            long realtimeMs,
            Timeline timeline,
            int windowIndex,
            @Nullable source.Item mediaPeriodId,
            long eventPlaybackPositionMs,
            Timeline currentTimeline,
            int currentWindowIndex,
            @Nullable source.Item currentMediaPeriodId,
            long bufferedPositionMs,
            long totalBufferedDurationMs) {
        this.realtimeMs = realtimeMs;
        this.timeline = timeline;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
        this.eventPlaybackPositionMs = eventPlaybackPositionMs;
        this.currentTimeline = currentTimeline;
        this.currentWindowIndex = currentWindowIndex;
        this.currentMediaPeriodId = currentMediaPeriodId;
        this.bufferedPositionMs = bufferedPositionMs;
        this.totalBufferedDurationMs = totalBufferedDurationMs;
    }


    /**
     * Compares the primitive fields first, then the object fields. timeline is dereferenced
     * directly, so a null timeline on this side throws NullPointerException. The other three
     * object fields go through Objects.equals and may be null on both sides.
     */
    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EventTime eventTime = (EventTime) obj;
        return realtimeMs == eventTime.realtimeMs
                && windowIndex == eventTime.windowIndex
                && eventPlaybackPositionMs == eventTime.eventPlaybackPositionMs
                && currentWindowIndex == eventTime.currentWindowIndex
                && bufferedPositionMs == eventTime.bufferedPositionMs
                && totalBufferedDurationMs == eventTime.totalBufferedDurationMs
                && timeline.equals(eventTime.timeline)
                && Objects.equals(mediaPeriodId, eventTime.mediaPeriodId)
                && Objects.equals(currentTimeline, eventTime.currentTimeline)
                && Objects.equals(currentMediaPeriodId, eventTime.currentMediaPeriodId);
    }


    /**
     * Hashes exactly the fields that equals compares, so equal snapshots give equal hashes.
     * Objects.hash boxes the primitives and counts a null element as 0.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(
                realtimeMs,
                timeline,
                windowIndex,
                mediaPeriodId,
                eventPlaybackPositionMs,
                currentTimeline,
                currentWindowIndex,
                currentMediaPeriodId,
                bufferedPositionMs,
                totalBufferedDurationMs);
    }
}
