// Stand-in for a media library's cues-with-timing holder: the cues of one sample with start and duration in microseconds.
package subtitle;

import java.util.List;

import text.Cue;

public final class CuesWithTiming {
    public final long startTimeUs;
    public final long durationUs;
    public final List<Cue> cues;

    @SuppressWarnings("unchecked")
    public CuesWithTiming(long startTimeUs, long durationUs, List<?> cues) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.cues = (List<Cue>) cues;
    }
}
