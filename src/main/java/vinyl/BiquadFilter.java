package vinyl;

import java.util.Arrays;

/**
 * Second-order shelving filter (low or high shelf, slope 1) with state per channel, in transposed
 * direct form II. A gain of 0 dB passes the signal unchanged.
 */
public final class BiquadFilter {
    private float b0 = 1f;
    private float b1;
    private float b2;
    private float a1;
    private float a2;
    // two state values per channel
    private float[] z1 = new float[8];
    private float[] z2 = new float[8];

    public BiquadFilter() {
    }

    /**
     * Sets the coefficients for a shelf at freqHz with gainDb; lowShelf picks a low shelf, else a
     * high shelf. The channel state is kept, so the gain can move while audio plays.
     */
    public void configure(int sampleRate, double freqHz, float gainDb, boolean lowShelf) {
        // keep the corner below Nyquist
        double freq = Math.min(freqHz, sampleRate * 0.45);
        double a = Math.pow(10.0, gainDb / 40.0);
        double w0 = 2.0 * Math.PI * freq / sampleRate;
        double cos = Math.cos(w0);
        double alpha = Math.sin(w0) / 2.0 * Math.sqrt(2.0);
        double twoSqrtAAlpha = 2.0 * Math.sqrt(a) * alpha;
        double nb0;
        double nb1;
        double nb2;
        double na0;
        double na1;
        double na2;
        if (lowShelf) {
            nb0 = a * ((a + 1) - (a - 1) * cos + twoSqrtAAlpha);
            nb1 = 2 * a * ((a - 1) - (a + 1) * cos);
            nb2 = a * ((a + 1) - (a - 1) * cos - twoSqrtAAlpha);
            na0 = (a + 1) + (a - 1) * cos + twoSqrtAAlpha;
            na1 = -2 * ((a - 1) + (a + 1) * cos);
            na2 = (a + 1) + (a - 1) * cos - twoSqrtAAlpha;
        } else {
            nb0 = a * ((a + 1) + (a - 1) * cos + twoSqrtAAlpha);
            nb1 = -2 * a * ((a - 1) + (a + 1) * cos);
            nb2 = a * ((a + 1) + (a - 1) * cos - twoSqrtAAlpha);
            na0 = (a + 1) - (a - 1) * cos + twoSqrtAAlpha;
            na1 = 2 * ((a - 1) - (a + 1) * cos);
            na2 = (a + 1) - (a - 1) * cos - twoSqrtAAlpha;
        }
        b0 = (float) (nb0 / na0);
        b1 = (float) (nb1 / na0);
        b2 = (float) (nb2 / na0);
        a1 = (float) (na1 / na0);
        a2 = (float) (na2 / na0);
    }

    /** Filters one sample of the given channel. */
    public float process(float x, int channel) {
        if (channel >= z1.length) {
            z1 = Arrays.copyOf(z1, channel + 1);
            z2 = Arrays.copyOf(z2, channel + 1);
        }
        float y = b0 * x + z1[channel];
        z1[channel] = b1 * x - a1 * y + z2[channel];
        z2[channel] = b2 * x - a2 * y;
        return y;
    }

    /** Clears the state of every channel; the coefficients stay. */
    public void reset() {
        Arrays.fill(z1, 0f);
        Arrays.fill(z2, 0f);
    }
}
