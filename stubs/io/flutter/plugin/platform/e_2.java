// Stand-in for the obfuscated API 28 DynamicsProcessing helpers: channel 0's limiter and bands, their neutral values, band attack and release, enabling.
package io.flutter.plugin.platform;

import android.media.audiofx.DynamicsProcessing;

public final class e_2 {
    private e_2() {
    }

    public static DynamicsProcessing.Limiter e(DynamicsProcessing dp) {
        return dp.getLimiterByChannelIndex(0);
    }

    public static DynamicsProcessing.MbcBand f(DynamicsProcessing dp, int band) {
        return dp.getMbcBandByChannelIndex(0, band);
    }

    // The neutral limiter: off, ratio 1, threshold 0 dB, post gain 0 dB.
    public static void j(DynamicsProcessing.Limiter limiter) {
        limiter.setEnabled(false);
    }

    public static void v(DynamicsProcessing.Limiter limiter) {
        limiter.setRatio(1.0f);
    }

    public static void z(DynamicsProcessing.Limiter limiter) {
        limiter.setThreshold(0.0f);
    }

    public static void C(DynamicsProcessing.Limiter limiter) {
        limiter.setPostGain(0.0f);
    }

    // The neutral band: off, ratio 1 (its threshold is set by MediaConfigs.neutralizeMbcBand).
    public static void k(DynamicsProcessing.MbcBand band) {
        band.setEnabled(false);
    }

    public static void w(DynamicsProcessing.MbcBand band) {
        band.setRatio(1.0f);
    }

    // Band attack and release in milliseconds, the same times as the limiter's.
    public static void A(DynamicsProcessing.MbcBand band) {
        band.setAttackTime(3.0f);
    }

    public static void D(DynamicsProcessing.MbcBand band) {
        band.setReleaseTime(80.0f);
    }

    public static void m(DynamicsProcessing dp) {
        dp.setEnabled(false);
    }

    public static void o(DynamicsProcessing dp, boolean enabled) {
        dp.setEnabled(enabled);
    }
}
