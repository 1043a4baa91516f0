// Stand-in for a media timeline: its periods in order, looked up by index or uid.
package media;

import java.util.Arrays;

public final class Timeline {
    private final Config[] periods;

    public Timeline(Config... periods) {
        this.periods = periods;
    }

    public boolean isEmpty() {
        return periods.length == 0;
    }

    /** The index of the period with this uid, or -1. */
    public int getIndexOfPeriod(Object uid) {
        for (int i = 0; i < periods.length; i++) {
            if (periods[i].uid.equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    public Object getPeriodUid(int periodIndex) {
        return periods[periodIndex].uid;
    }

    /** Fills period with the period at periodIndex; its uid only when setIds. */
    public Config getPeriod(int periodIndex, Config period, boolean setIds) {
        Config source = periods[periodIndex];
        period.uid = setIds ? source.uid : null;
        period.positionInWindowUs = source.positionInWindowUs;
        period.adGroupTimesUs = source.adGroupTimesUs;
        return period;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Timeline && Arrays.equals(periods, ((Timeline) other).periods);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(periods);
    }
}
