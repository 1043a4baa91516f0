// Stand-in for a timeline period: its uid, its start within the window and its ad group times; also used as the scratch a timeline fills.
package media;

import java.util.Arrays;
import java.util.Objects;

public final class Config {
    public Object uid;
    public long positionInWindowUs;
    public long[] adGroupTimesUs = new long[0];

    public Config() {
    }

    public Config(Object uid, long positionInWindowUs, long... adGroupTimesUs) {
        this.uid = uid;
        this.positionInWindowUs = positionInWindowUs;
        this.adGroupTimesUs = adGroupTimesUs;
    }

    /** The first ad group that starts after positionUs (period time), or -1 when none does. */
    public int adGroupIndexAfter(long positionUs) {
        for (int i = 0; i < adGroupTimesUs.length; i++) {
            if (adGroupTimesUs[i] > positionUs) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Config)) {
            return false;
        }
        Config that = (Config) other;
        return Objects.equals(uid, that.uid) && positionInWindowUs == that.positionInWindowUs && Arrays.equals(adGroupTimesUs, that.adGroupTimesUs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, positionInWindowUs, Arrays.hashCode(adGroupTimesUs));
    }
}
