/*
 * Applies fixed settings to Android platform objects: allocator and memory policy for
 * ImageDecoder, cutout layout for windows, and a stereo DynamicsProcessing chain with a three-band
 * compressor and a limiter. Each helper changes only the object passed in. Callers build a config
 * from dynamicsConfigBuilder, tune its bands and limiter, then pass the built config to
 * newDynamicsProcessing.
 */
package app.audiofx;

import android.graphics.ImageDecoder;
import android.media.audiofx.DynamicsProcessing;
import android.view.WindowManager;

public abstract class MediaConfigs {
  public static void beginDynamicsConfig() {}

  public static void endDynamicsConfig() {}

  public static void useSoftwareAllocator(ImageDecoder imageDecoder) {
    imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
  }

  public static void setLimiterRelease(DynamicsProcessing.Limiter limiter) {
    // Release time is in milliseconds, so gain reduction eases off over 80 ms.
    limiter.setReleaseTime(80.0f);
  }

  public static void setHardwareAllocator(ImageDecoder imageDecoder) {
    imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
  }

  public static void setLimiterAttack(DynamicsProcessing.Limiter limiter) {
    // Attack time is in milliseconds, so the limiter reacts within 3 ms.
    limiter.setAttackTime(3.0f);
  }

  public static void allowCutoutInDisplay(WindowManager.LayoutParams layoutParams) {
    layoutParams.layoutInDisplayCutoutMode =
        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
  }

  public static void setLowRamMemoryPolicy(ImageDecoder imageDecoder) {
    imageDecoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
  }

  public static DynamicsProcessing.Config.Builder dynamicsConfigBuilder() {
    DynamicsProcessing.Config.Builder builder;
    // Arguments in order: variant 0, two channels, pre-EQ off with zero bands, multiband
    // compressor on with three bands, post-EQ off with zero bands, limiter on.
    builder =
        new DynamicsProcessing.Config.Builder(
            0, 2, false, 0, true, 3, false, 0, true);
    return builder;
  }

  public static DynamicsProcessing newDynamicsProcessing(
          int audioSession, DynamicsProcessing.Config config) {
    // The leading 0 is the effect priority passed to the platform.
    return new DynamicsProcessing(0, audioSession, config);
  }

  public static void disableMutableRequired(ImageDecoder imageDecoder) {
    imageDecoder.setMutableRequired(false);
  }

  public static void neutralizeMbcBand(DynamicsProcessing.MbcBand mbcBand) {
    // The threshold is in dB.
    mbcBand.setThreshold(0.0f);
  }

  public static void resetInputGain(DynamicsProcessing dynamicsProcessing) {
    // 0 dB of input gain leaves the level unchanged on every channel.
    dynamicsProcessing.setInputGainAllChannelsTo(0.0f);
  }
}
