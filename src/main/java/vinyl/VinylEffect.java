/*
 * Applies a chain of record-style degradations to interleaved 16-bit or float PCM, one frame at a
 * time. onConfigure takes the stream format, pre-renders the hiss loop, the two surface-noise
 * loops and a palette of fourteen crackle bursts, sizes the delay lines and derives the
 * rate-dependent coefficients. queueInput samples the controls once per buffer. For each frame it
 * advances the drift, flutter and crackle schedulers, then filters, shapes, compresses, widens and
 * delays every channel and mixes in the noise layers. All state lives in mutable fields carried
 * across calls, so frames are expected in stream order. onFlush clears the signal history; onReset
 * also drops the rendered material so the next configure rebuilds it.
 */
package vinyl;

import audio.AudioFormat;
import audio.BaseAudioProcessor;
import audio.UnhandledAudioFormatException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import rng.NoiseRandom;
import util.ArrayUtils;
import kotlin.ranges.RangesKt;

/**
 * Realtime vinyl-degradation audio processor for 16-bit and float PCM.
 *
 * Chain per frame:
 *   three filter stages (200 Hz, 6 kHz, 11 kHz) with gains from the controls
 *     ->  tanh waveshaping
 *     ->  envelope-following compression
 *     ->  low-band narrowing + short side-signal delay (stereo only)
 *     ->  wow / flutter delay modulation + two short reflections
 *     ->  hiss, crackle bursts and independent L/R surface noise
 *     ->  soft tanh limiter
 *
 * Controls are read live from ControlInputs.
 */
public final class VinylEffect extends BaseAudioProcessor {

  /**
   * Full turn in radians; each LFO phase is pulled back by one TAU once it passes it.
   */
  private static final double TAU = 6.283185307179586;
  /**
   * hissGain = hiss × 0.0085, so a hiss control of 0.5 gives 0.00425 before the wobble and ducking
   * factors.
   */
  private static final float HISS_LEVEL = 0.0085f;
  /**
   * Caps crackleAmount = control^1.85. A control of 1 gives exactly 1.0, so the cap only bites
   * above a control of about 1.027.
   */
  private static final float CRACKLE_MAX = 1.05f;
  /**
   * toneGain = 0.34 × (0.4 + 0.6 × min(1, raw)) runs from about 0.15 at raw 0.08 to 0.34 at raw 1,
   * and scales every burst's gain.
   */
  private static final float TONE_GAIN = 0.34f;
  /**
   * Wow excursion in seconds at full control. With wowDepth at most 1.35 and the LFO sum at most
   * 1, the 12 ms delay centre swings by up to about ±9.2 ms.
   */
  private static final float WOW_AMOUNT = 0.0068f;
  /**
   * Flutter excursion in seconds; with flutterDepth at most 1.3 it adds at most about ±1.24 ms on
   * top of wow.
   */
  private static final float FLUTTER_AMOUNT = 0.00095f;
  /**
   * Saturation amount = min(1, control × 0.82), so full control gives 0.82.
   */
  private static final float DUST_AMOUNT = 0.82f;
  /**
   * Each unit-peak surface loop is scaled to at most 0.0095 at full control, before ducking.
   */
  private static final float SURFACE_CRACKLE_AMOUNT = 0.0095f;
  /**
   * Copied into outputGain by onConfigure; multiplies the summed signal just before the limiter.
   */
  private static final float WET_GAIN = 0.94f;

  /**
   * Defaults describe 44.1 kHz stereo 16-bit until onConfigure replaces them; channels sets how
   * many samples each frame reads and writes.
   */
  public int sampleRate = 44100;
  public int channels = 2;
  public int encoding = 2; // 16-bit PCM

  // three filter stages, configured from the controls in updateFilters()
  public final BiquadFilter highPassFilter = new BiquadFilter(); // 200 Hz
  public final BiquadFilter lowPassFilter = new BiquadFilter();  // 6 kHz
  public final BiquadFilter airFilter = new BiquadFilter();      // 11 kHz

  /**
   * NaN makes approxEquals return false, so the first updateFilters call always configures the
   * filters; onReset restores NaN for the same reason.
   */
  public float lastHighPassGain = Float.NaN;
  public float lastLowPassGain = Float.NaN;
  public float lastAirGain = Float.NaN;
  /**
   * -1 never equals a real rate, which forces reconfiguration after onReset.
   */
  public int lastSampleRate = -1;

  /**
   * One generator feeds every random draw: noise rendering, the burst palette, scheduling and
   * drift. The order of calls therefore decides which values each part receives.
   */
  public final NoiseRandom random;

  // hiss loop and crackle bursts: a palette pre-rendered per sample rate
  public float[] noiseBuffer;   // 2 s of hiss at the current rate
  /**
   * Read head of noiseBuffer; wraps at its length and returns to 0 whenever the loop is rebuilt.
   */
  public int noisePos;
  /**
   * Empty until onConfigure renders the palette; while empty, pickCrackleBurst does nothing.
   */
  public float[][] bursts = new float[0][];
  /**
   * Index of the previous pick, so two consecutive bursts are never the same entry.
   */
  public int lastBurstIndex = -1;
  /**
   * When this differs from sampleRate, onConfigure renders the palette again at the new rate.
   */
  public int burstSampleRate = -1;
  public float[] burst;         // active burst, null = idle
  public int burstPos;
  /**
   * Signed scale of the active burst; pickCrackleBurst draws its sign at random.
   */
  public float burstGain;
  public int crackleCountdown;  // samples until the next burst
  public int burstsLeft;        // remaining hits in the current cluster
  /**
   * Samples left before the next hit of a cluster; counted down only while no burst plays.
   */
  public int burstGap;

  // independent L/R surface noise
  public float[] crackleLeft;
  public float[] crackleRight;
  /**
   * Read head shared by both surface loops, which are always built together at equal length; it
   * wraps at the left loop's length.
   */
  public int cracklePos;

  // slow random drifts of hiss level and flutter rate, plus phase-continuous LFOs
  public float wobbleGain = 1;
  /**
   * wobbleGain eases toward wobbleTarget and toneDrift toward toneTarget in updateWobble. New
   * targets are drawn whenever driftCountdown runs out.
   */
  public float wobbleTarget = 1;
  public float toneDrift = 1;
  public float toneTarget = 1;
  public int driftCountdown;
  /**
   * Rate in Hz of the main wow LFO, redrawn by updateFlutter. phase2 runs at 0.37 of it, while
   * phase3 follows toneDrift instead.
   */
  public double wowRate = 0.27f;
  public double phase1;
  public double phase2;
  public double phase3;
  /**
   * Random depth scalers for wow and flutter, redrawn by updateFlutter.
   */
  public float wowDepth = 1;
  public float flutterDepth = 1;
  public int slowCountdown;

  // per-channel one-pole low-pass state for the stereo-width stage
  public final float[] smoothState = new float[8];
  /**
   * Pole of smoothChannel. onConfigure replaces the 0.9 default with exp(-2π·180/rate), about
   * 0.9747 at 44.1 kHz.
   */
  public float smoothCoef = 0.9f;

  // wow/flutter delay lines
  public float[][] mainBuffers;
  /**
   * 45 ms per line with a floor of 64 samples (1984 at 44.1 kHz). targetDelay is clamped to [1,
   * length − 2] so both interpolation indices stay in range.
   */
  public int mainBufferLength;
  /**
   * A single write head for all channels, advanced once per frame after every channel has written.
   */
  public int mainWritePos;
  // side-signal delay line
  public float[] echoBuffer;
  /**
   * 12 ms side-signal line (529 samples at 44.1 kHz), read delayTap samples behind echoPos.
   */
  public int echoLength;
  public int echoPos;
  // reflection delay lines + two fixed tap offsets
  public float[][] echoBuffers;
  /**
   * 70 ms reflection lines (3087 samples at 44.1 kHz). The taps read 28 ms and 48 ms behind
   * sidePos (1234 and 2116 samples).
   */
  public int sideLength;
  public int sidePos;
  public int tapA;
  public int tapB;

  // smoothed program level, used to duck the noise layers
  public float activity;

  // compressor: one-pole envelope detector plus a gain smoother, shared across channels
  public float envelope;
  /**
   * Smoothed gain returned by computeGain; starts at unity and is set back to 1 by onFlush.
   */
  public float gainState = 1;
  /**
   * Placeholders until onConfigure derives the 12 ms attack and 180 ms release coefficients from
   * the rate.
   */
  public float attackCoef = 0.1f;
  public float releaseCoef = 0.01f;

  /**
   * inputGain (-3 dB ≈ 0.708) scales only the delayed program signal, not the noise layers added
   * beside it.
   */
  public float inputGain = 1f;
  public float outputGain = 1f;

  // current frame, one value per channel
  public final float[] frameBuffer = new float[8];

  public VinylEffect() {
    NoiseRandom generator = new NoiseRandom();
    generator.x = 1179210309;
    generator.y = 0;
    generator.z = 0;
    generator.w = 0;
    generator.v = -1179210310;
    generator.addend = 625546240;
    // discard the first outputs of the freshly seeded generator
    for (int i = 0; i < 64; i++) {
      generator.nextInt();
    }
    random = generator;
  }

  /**
   * 0.05 dB tolerance: 2.85 against 2.88 counts as equal, so updateFilters skips reconfiguring.
   * Any NaN argument yields false, which forces a reconfigure.
   */
  public static boolean approxEquals(float a, float b) {
    return !Float.isNaN(a) && !Float.isNaN(b) && Math.abs(a - b) < 0.05f;
  }

  /** Band-limited white noise, normalised to a peak of 1. */
  public static final float[] makeNoise(int length, VinylEffect effect) {
    // Each white sample passes a one-pole high-pass (difference of successive inputs, decayed by
    // highPassCoef) and then a one-pole low-pass. Both coefficients come from the effect's current
    // sample rate, and the draws come from its shared generator.
    float[] data = new float[length];
    float highPassCoef = (float) Math.exp(-17592.91886010284 / effect.sampleRate);
    float lowPassCoef = (float) Math.exp(-49008.845396000776 / effect.sampleRate);
    float highPass = 0f;
    float previous = 0f;
    float lowPass = 0f;
    for (int i = 0; i < length; i++) {
      float white = effect.random.nextFloat() * 2f - 1f;
      highPass = (highPass + white - previous) * highPassCoef;
      lowPass += (highPass - lowPass) * (1f - lowPassCoef);
      data[i] = lowPass;
      previous = white;
    }
    // The 1e-6 floor keeps the division finite for an all-zero buffer. For length 0 the loops do
    // nothing and an empty array is returned.
    float peak = 1e-06f;
    for (int i = 0; i < length; i++) {
      peak = Math.max(peak, Math.abs(data[i]));
    }
    float norm = 1f / peak;
    for (int i = 0; i < length; i++) {
      data[i] *= norm;
    }
    return data;
  }

  /** tanh waveshaper with a slight asymmetry, blended with the dry signal. */
  public static float saturate(float x, float amount) {
    // Below 0.01 the input passes unchanged. Otherwise, dividing by tanh(drive) makes an inner
    // argument of 1 map to 1. At amount 0.82, drive = 2.968 and mix = 0.883, so about 88% of the
    // output is the shaped signal.
    if (amount < 0.01f) {
      return x;
    }
    float drive = 2.4f * amount + 1f;
    float shaped = (float) Math.tanh((Math.abs(x) * (0.13f * amount * x) + x) * drive)
        / (float) Math.tanh(drive);
    float mix = amount * 0.65f + 0.35f;
    return shaped * mix + (1f - mix) * x;
  }

  /**
   * Rejects any encoding other than 16-bit or float PCM and adopts the new rate and channel count.
   * It re-renders only material whose size no longer matches: a cached loop or palette of the
   * right length or rate is kept. Delay lines, coefficients and filters are recomputed every time,
   * the scheduler countdowns restart, and the input format is returned unchanged as the output
   * format.
   */
  @Override
  public final AudioFormat onConfigure(AudioFormat inputAudioFormat) throws UnhandledAudioFormatException {
    // 2 = 16-bit PCM, 4 = float PCM
    if (inputAudioFormat.encoding != 2
        && inputAudioFormat.encoding != 4) {
      throw new UnhandledAudioFormatException(inputAudioFormat);
    }
    sampleRate = inputAudioFormat.sampleRate;
    channels = inputAudioFormat.channelCount;
    encoding = inputAudioFormat.encoding;

    // hiss: white noise blended with a slowly smoothed copy of itself.
    if (noiseBuffer == null || noiseBuffer.length != 2 * sampleRate) {
      float[] data = new float[2 * sampleRate];
      float smooth = 0;
      for (int i = 0; i < 2 * sampleRate; i++) {
        float white = random.nextFloat() * 2f - 1f;
        // smooth is a leaky average with pole 1/1.014 ≈ 0.986, so it carries the low rumble. The
        // white part is scaled to 0.0242 and the smoothed part to 0.623.
        smooth = (0.014f * white + smooth) / 1.014f;
        data[i] = white * 0.11f * 0.22f + 0.62299997f * smooth;
      }
      noiseBuffer = data;
      noisePos = 0;
    }
    // Both surface loops are rebuilt together, left first, so they hold different noise from
    // successive generator draws.
    int crackleLength = 2 * sampleRate;
    if (crackleLeft == null || crackleLeft.length != crackleLength
        || crackleRight == null || crackleRight.length != crackleLength) {
      crackleLeft = makeNoise(crackleLength, this);
      crackleRight = makeNoise(crackleLength, this);
      cracklePos = 0;
    }

    // crackle bursts: a palette of pre-rendered bursts in three families.
    if (bursts.length == 0 || burstSampleRate != sampleRate) {
      burstSampleRate = sampleRate;
      List<float[]> generated = new ArrayList<>(14);
      for (int i = 0; i < 8; i++) {
        generated.add(makeBurst(
            2.5 + random.nextDouble() * 5.5,
            900 + random.nextDouble() * 1600,
            0.55 + random.nextDouble() * 0.55,
            0.18 + random.nextDouble() * 0.25,
            2.4 + random.nextDouble() * 2.2,
            true));
      }
      for (int i = 0; i < 4; i++) {
        generated.add(makeBurst(
            1.2 + random.nextDouble() * 2.5,
            1800 + random.nextDouble() * 2200,
            0.8 + random.nextDouble() * 0.7,
            0.1 + random.nextDouble() * 0.15,
            2.8 + random.nextDouble() * 1.5,
            true));
      }
      for (int i = 0; i < 2; i++) {
        generated.add(makeBurst(
            0.6 + random.nextDouble() * 1.2,
            2800 + random.nextDouble() * 3200,
            1.2 + random.nextDouble() * 0.8,
            0.05 + random.nextDouble() * 0.08,
            3.5 + random.nextDouble() * 1.5,
            false));
      }
      bursts = generated.toArray(new float[0][]);
    }

    // Runs after channels is updated, so each set of delay lines has at least one buffer per
    // channel.
    ensureMainBuffers();
    ensureWindowBuffer();
    ensureEchoBuffers();
    // one-pole smoothing at 2*pi*180 Hz for the stereo-width stage.
    smoothCoef = (float) Math.exp(-1130.9733552923256 / sampleRate);
    // force = true reconfigures the filters for the new rate even when the control gains have not
    // moved.
    updateFilters(true);

    // fixed gains: input -3 dB, output 0.94.
    inputGain = (float) Math.pow(10, -3f / 20.0);
    outputGain = WET_GAIN;
    // envelope follower at ~12 ms attack / 180 ms release.
    attackCoef = (float) (1 - Math.exp(-1.0 / (sampleRate * 0.012f)));
    releaseCoef = (float) (1 - Math.exp(-1.0 / (sampleRate * 0.18f)));

    // Countdowns restart: the first crackle comes after about one second of processed frames, the
    // first flutter redraw after half a second, and the first drift redraw after a third.
    crackleCountdown = sampleRate;
    slowCountdown = sampleRate / 2;
    driftCountdown = sampleRate / 3;

    return inputAudioFormat;
  }

  /**
   * Consumes the input buffer and writes the processed frames to a fresh output buffer. Controls
   * are sampled once per call, so changes take effect at buffer boundaries, while the filters,
   * delay lines and schedulers carry their state from one call to the next.
   */
  @Override
  public final void queueInput(ByteBuffer inputBuffer) {
    int remaining = inputBuffer.remaining();
    if (remaining == 0) {
      return;
    }
    // everything off -> pass through untouched (no DSP cost when the effect is idle).
    float level = ControlInputs.enabled ? ControlInputs.level : 0f;
    // The chain also runs when the master level is off, as long as the crackle control exceeds
    // 0.01.
    if (!(level > 0.01f || ControlInputs.crackle() > 0.01f)) {
      ByteBuffer output = replaceOutputBuffer(remaining);
      output.put(inputBuffer);
      ((Buffer) output).flip();
      return;
    }

    // Non-forced: the filters are reconfigured only if a derived gain moved by 0.05 dB or more, or
    // the rate changed.
    updateFilters(false);
    // After onReset the delay lines are null; they are rebuilt here from the current format.
    if (mainBuffers == null) {
      ensureMainBuffers();
    }
    if (echoBuffer == null) {
      ensureWindowBuffer();
    }
    if (echoBuffers == null) {
      ensureEchoBuffers();
    }
    float[][] mainBufs = mainBuffers;
    if (mainBufs == null) {
      ByteBuffer output = replaceOutputBuffer(remaining);
      output.put(inputBuffer);
      ((Buffer) output).flip();
      return;
    }
    float[] frame = frameBuffer;

    // Each control maps to an amount with a small dead zone: below 0.01 (0.08 for the crackle and
    // tone amounts) that part is switched off completely.
    float hiss = ControlInputs.hiss();
    float hissGain = hiss < 0.01f ? 0f : hiss * HISS_LEVEL;
    float crackleRaw = ControlInputs.warp();
    // A raw value of 0.5 gives 0.5^1.85 ≈ 0.277; the curve keeps low settings quiet.
    float crackleAmount = crackleRaw < 0.08f
        ? 0f
        : (float) Math.min(CRACKLE_MAX, Math.pow(crackleRaw, 1.85));
    float toneRaw = ControlInputs.warp();
    float toneGain = toneRaw < 0.08f
        ? 0f
        : TONE_GAIN * (0.4f + 0.6f * Math.min(1f, toneRaw));
    float wowRaw = ControlInputs.warp();
    float wowAmount = wowRaw < 0.01f ? 0f : wowRaw * WOW_AMOUNT;
    float flutterRaw = ControlInputs.warp();
    float flutterAmount = flutterRaw < 0.01f
        ? 0f
        : flutterRaw * FLUTTER_AMOUNT;
    float dustRaw = ControlInputs.warp();
    float saturate = dustRaw < 0.01f ? 0f : Math.min(1f, dustRaw * DUST_AMOUNT);
    float wear = ControlInputs.wear();
    float ratioRaw = ControlInputs.wear();
    // Compression ratio runs from 1 to 2.55 at full control; below 0.01 it stays at 1.
    float ratio = ratioRaw < 0.01f ? 1f : 1f + ratioRaw * 1.55f;
    float delayMixRaw = ControlInputs.hiss();
    float delayMix = delayMixRaw < 0.01f ? 0f : delayMixRaw * 0.48f;
    float surfaceRaw = ControlInputs.hiss();
    float surfaceCrackleAmount = surfaceRaw < 0.01f
        ? 0f
        : surfaceRaw * SURFACE_CRACKLE_AMOUNT;
    float smileRaw = ControlInputs.hiss();
    float smileAmount = smileRaw < 0.01f ? 0f : smileRaw * 0.1f;
    float warp = ControlInputs.warp();
    float stereoWidth = warp < 0.01f ? 0f : warp;

    float inGain = inputGain;
    float outGain = outputGain;
    int channels = this.channels;
    float[] noise = noiseBuffer;
    double dt = 1.0 / sampleRate;
    // side-signal delay: about 4.2 ms
    int delayTap = RangesKt.coerceIn((int) (sampleRate * 0.0042f), 1, echoLength - 2);

    // 16-bit samples are read as little-endian shorts and scaled by 1/32768. Float samples go
    // through float views, whose progress is copied back to the byte buffers after the loop. In
    // both paths, frames counts whole frames only.
    final boolean floatOutput = encoding == 4;
    int frames;
    ByteBuffer output;
    FloatBuffer fin = null;
    FloatBuffer fout = null;
    if (floatOutput) {
      fin = inputBuffer.asFloatBuffer();
      frames = fin.remaining() / channels;
      output = replaceOutputBuffer(frames * channels * Float.BYTES);
      fout = output.asFloatBuffer();
    } else {
      frames = inputBuffer.remaining() / (channels * Short.BYTES);
      output = replaceOutputBuffer(frames * channels * Short.BYTES);
      output.order(ByteOrder.LITTLE_ENDIAN);
      inputBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }
    float[] delayWindows = echoBuffer;
    float[][] stereoBufs = echoBuffers;
    float[] surfaceL = crackleLeft;
    float[] surfaceR = crackleRight;

    // Per frame, the drift, flutter and crackle schedulers advance first, so this frame's noise,
    // burst and LFO values use the updated state.
    for (int f = 0; f < frames; f++) {
      updateWobble();
      updateFlutter();
      updateCrackle(crackleAmount, toneGain);

      // the noise layers duck while the program is loud.
      float musicity = Math.min(1f, activity * 2.4f);
      float signalPresence = RangesKt.coerceIn(1f - 0.62f * musicity, 0.28f, 1f);

      float noiseSample = 0f;
      // When hiss is off the read head stops, so the loop later resumes where it left off.
      if (hissGain > 0.000001f && noise != null) {
        noiseSample = noise[noisePos] * hissGain * wobbleGain * signalPresence;
        noisePos++;
        if (noisePos >= noise.length) {
          noisePos = 0;
        }
      }

      float burstSample = 0f;
      float[] b = burst;
      // burstPresence falls from 1.0 at silence to 0.72 once activity reaches 0.625. A finished
      // burst is cleared here, which lets updateCrackle schedule the next one.
      if (b != null && burstPos < b.length) {
        float burstPresence =
            RangesKt.coerceIn(0.72f + 0.28f * (1f - Math.min(1f, activity * 1.6f)), 0.55f, 1f);
        burstSample = b[burstPos] * burstGain * burstPresence;
        burstPos++;
        if (burstPos >= b.length) {
          burst = null;
        }
      }

      float crackleLeft = 0f;
      float crackleRight = 0f;
      if (surfaceCrackleAmount > 0.000001f && surfaceL != null && surfaceR != null) {
        crackleLeft = surfaceL[cracklePos] * surfaceCrackleAmount * signalPresence;
        crackleRight = surfaceR[cracklePos] * surfaceCrackleAmount * signalPresence;
        cracklePos++;
        if (cracklePos >= surfaceL.length) {
          cracklePos = 0;
        }
      }

      float wowCut = wowDepth * wowAmount;
      float flutterCut = flutterDepth * flutterAmount;
      // wow/flutter LFO delay modulation around a ~12 ms center.
      phase1 += TAU * wowRate * dt;
      phase2 += wowRate * 0.37 * TAU * dt;
      phase3 += (toneDrift * 0.2 + 0.9) * (2.05f * TAU) * dt;
      if (phase1 > TAU) {
        phase1 -= TAU;
      }
      if (phase2 > TAU) {
        phase2 -= TAU;
      }
      if (phase3 > TAU) {
        phase3 -= TAU;
      }
      // Weights sum to 1, so wow stays within ±1 before scaling by wowCut.
      float wow = (float) Math.sin(phase1) * 0.72f
          + (float) Math.sin(phase2) * 0.28f;
      float delaySeconds = wow * wowCut + 0.012f;
      // Delay in samples: the 12 ms centre is 529.2 samples at 44.1 kHz. The clamp keeps it within
      // 1..1982 for a 1984-sample line.
      float targetDelay = RangesKt.coerceIn(
          ((float) Math.sin(phase3) * flutterCut + delaySeconds) * sampleRate,
          1f,
          mainBufferLength - 2);

      // First pass: reads one sample per channel, runs the three filter stages with per-channel
      // state and the waveshaper, and records the frame peak for the compressor.
      float peak = 0f;
      for (int channel = 0; channel < channels; channel++) {
        float x = (floatOutput
            ? fin.get()
            : inputBuffer.getShort() / 32768f);
        x = highPassFilter.process(x, channel);
        x = lowPassFilter.process(x, channel);
        x = airFilter.process(x, channel);
        x = saturate(x, saturate);
        frame[RangesKt.coerceIn(channel, 0, frame.length - 1)] = x;
        peak = Math.max(peak, Math.abs(x));
      }

      // One gain, driven by the loudest channel, is applied to both sides so compression keeps the
      // stereo balance.
      float gain = computeGain(peak, wear, ratio);
      float leftDry = frame[0] * gain;
      // In mono the right path mirrors the left.
      float rightDry = channels > 1 ? frame[1] * gain : leftDry;
      float leftWet = leftDry;
      float rightWet = rightDry;
      // pull the low band of both channels toward their mean.
      if (stereoWidth > 0.01f) {
        if (channels > 1) {
          float leftMono = smoothChannel(leftWet, 0);
          float rightMono = smoothChannel(rightWet, 1);
          float mid = (leftMono + rightMono) * 0.5f;
          leftWet = (mid - leftMono) * stereoWidth + leftMono
              + (leftWet - leftMono);
          rightWet = rightWet - rightMono
              + ((mid - rightMono) * stereoWidth + rightMono);
        }
      }

      // short delay on the side signal widens the stereo image.
      if (delayMix > 0.01f && channels > 1 && delayWindows != null && echoLength > 2) {
        float mid = (leftWet + rightWet) * 0.5f;
        float side = (leftWet - rightWet) * 0.5f;
        delayWindows[echoPos] = side;
        int readPos = echoPos - delayTap;
        if (readPos < 0) {
          readPos += echoLength;
        }
        float delayedSide = delayWindows[readPos];
        echoPos++;
        if (echoPos >= echoLength) {
          echoPos = 0;
        }
        float echo = delayedSide * delayMix;
        float retainedSide = side * (1f - delayMix * 0.55f);
        float newSide = echo + retainedSide;
        leftWet = mid + newSide;
        rightWet = mid - newSide;
      }
      // feed the reflection delay lines.
      if (stereoBufs != null && sideLength > 0) {
        stereoBufs[0][sidePos] = leftWet;
        if (stereoBufs.length > 1) {
          stereoBufs[1][sidePos] = rightWet;
        }
      }

      // The second pass reads the wet left and right values from frame.
      frame[0] = leftWet;
      if (channels > 1) {
        frame[1] = rightWet;
      }

      float sum = 0f;
      for (int channel = 0; channel < channels; channel++) {
        float sample = frame[RangesKt.coerceIn(channel, 0, frame.length - 1)];
        sum += Math.abs(sample);
        float[] main = mainBufs[RangesKt.coerceIn(channel, 0, mainBufs.length - 1)];
        // Written before reading, so the delay is measured from the current sample.
        main[mainWritePos] = sample;
        // Example: write head 10 and delay 529.2 give readPos 1464.8 after wrapping in 1984. The
        // result is 0.2·main[1464] + 0.8·main[1465].
        float readPos = mainWritePos - targetDelay;
        while (readPos < 0f) {
          readPos += mainBufferLength;
        }
        int readIndex = (int) readPos;
        int lowerIndex = readIndex % mainBufferLength;
        int upperIndex = (lowerIndex + 1) % mainBufferLength;
        float frac = readPos - readIndex;
        float base = main[lowerIndex] * (1f - frac)
            + main[upperIndex] * frac;
        // two short reflections taken from the reflection delay lines.
        if (stereoBufs != null && smileAmount > 1e-05f) {
          float[] reflections = stereoBufs[RangesKt.coerceIn(channel, 0, stereoBufs.length - 1)];
          int smileReadA = sidePos - tapA;
          if (smileReadA < 0) {
            smileReadA += sideLength;
          }
          int smileReadB = sidePos - tapB;
          if (smileReadB < 0) {
            smileReadB += sideLength;
          }
          float reflection = reflections[smileReadA] * 0.62f
              + reflections[smileReadB] * 0.38f;
          base += smileAmount * reflection;
        }
        // soft tanh limiter, normalised so that full scale maps to full scale
        float limited = (float) Math.tanh((base * inGain
            + noiseSample
            + burstSample
            + (channel == 0 ? crackleLeft : crackleRight)) * outGain * 1.15f)
            / (float) Math.tanh(1.15f);
        limited = RangesKt.coerceIn(limited, -1f, 1f);
        if (floatOutput) {
          fout.put(limited);
        } else {
          // Scaling by 32767 maps ±1 to ±32767, so the short never wraps.
          output.putShort(
              (short) (RangesKt.coerceIn(limited, -1f, 1f) * 32767f));
        }
      }

      // activity is a one-pole average with weight 0.004 per frame, a time constant of 250 frames
      // (about 5.7 ms at 44.1 kHz).
      float averagePeak = sum / Math.max(1, Math.min(channels, 2));
      activity = activity * 0.996f + averagePeak * 0.004f;
      mainWritePos++;
      if (mainWritePos >= mainBufferLength) {
        mainWritePos = 0;
      }
      // advance the shared reflection write head.
      if (stereoBufs != null) {
        sidePos++;
        if (sidePos >= sideLength) {
          sidePos = 0;
        }
      }
    }
    // Reads and writes went through float views, so the input is marked fully consumed. The output
    // position is set to the written float count times four before flipping.
    if (floatOutput) {
      ((Buffer) inputBuffer).position(inputBuffer.limit());
      ((Buffer) output).position(fout.position() * Float.BYTES);
      ((Buffer) output).flip();
    } else {
      ((Buffer) output).flip();
    }
  }

  /**
   * Clears signal history: filters, compressor, width smoothing, delay lines, LFO phases and any
   * active burst or cluster. The rendered loops, palette, buffer sizes, noise read heads, drift
   * state and generator position are kept.
   */
  @Override
  public final void onFlush() {
    highPassFilter.reset();
    lowPassFilter.reset();
    airFilter.reset();
    burst = null;
    burstPos = 0;
    burstsLeft = 0;
    crackleCountdown = sampleRate;
    activity = 0;
    envelope = 0;
    gainState = 1;
    ArrayUtils.clear(smoothState);
    if (mainBuffers != null) {
      for (float[] mainBuffer : mainBuffers) {
        ArrayUtils.clear(mainBuffer);
      }
    }
    mainWritePos = 0;
    float[] echo = echoBuffer;
    if (echo != null) {
      ArrayUtils.clear(echo);
    }
    echoPos = 0;
    if (echoBuffers != null) {
      for (float[] stereoBuffer : echoBuffers) {
        ArrayUtils.clear(stereoBuffer);
      }
    }
    sidePos = 0;
    phase1 = 0;
    phase2 = 0;
    phase3 = 0;
  }

  @Override
  public final void onReset() {
    onFlush();
    noiseBuffer = null;
    noisePos = 0;
    crackleLeft = null;
    crackleRight = null;
    cracklePos = 0;
    bursts = new float[0][];
    mainBuffers = null;
    mainBufferLength = 0;
    echoBuffer = null;
    echoLength = 0;
    echoBuffers = null;
    sideLength = 0;
    burstSampleRate = -1;
    lastHighPassGain = Float.NaN;
    lastLowPassGain = Float.NaN;
    lastAirGain = Float.NaN;
    lastSampleRate = -1;
  }

  /** Schedules crackle bursts at random intervals, sometimes as short clusters. */
  public final void updateCrackle(float intensity, float stereo) {
    // Runs once per frame. If either amount is off, any playing burst is cut and nothing counts
    // down. Otherwise scheduling happens only while no burst plays: a pending cluster counts
    // burstGap down and fires light hits, else crackleCountdown runs down to the next random
    // event.
    if (intensity < 0.0001f || stereo < 0.0001f) {
      burst = null;
      return;
    }
    if (burst == null) {
      if (burstsLeft > 0) {
        if (--burstGap <= 0) {
          pickCrackleBurst(stereo, true);
          burstsLeft--;
          if (burstsLeft > 0) {
            burstGap = (int) ((0.03 + random.nextDouble() * 0.11) * sampleRate);
          }
        }
      } else {
        if (crackleCountdown > 0) {
          crackleCountdown--;
          return;
        }
        // Exponentially distributed wait with a mean of 3.1/density seconds. At density 1 it is
        // clamped to 0.85–7.5 s; at density 0.05 to 0.85–34.1 s. The countdown never falls below a
        // quarter second.
        float density = RangesKt.coerceIn(intensity, 0.05f, 1f);
        float wait = -(float) Math.log(RangesKt.coerceAtLeast(random.nextDouble() + 1e-6, 1e-6));
        wait = RangesKt.coerceIn(3.1f / density * wait, 0.85f, 7.5f / Math.max(0.22f, density));
        crackleCountdown = Math.max(
            sampleRate / 4, (int) (wait * sampleRate));
        // 72% of scheduled events are light hits drawn from the warmed families.
        pickCrackleBurst(stereo, random.nextFloat() < 0.72f);
        // At intensity 1 there is a 20% chance of one to three follow-up hits, the first 40–160 ms
        // later and the rest 30–140 ms apart.
        if (random.nextFloat() < intensity * 0.2f) {
          burstsLeft = 1 + random.nextInt(3);
          burstGap = (int) ((0.04 + random.nextDouble() * 0.12) * sampleRate);
        }
      }
    }
  }

  /** Renders one band-passed, enveloped noise burst, normalised to a peak of 1. */
  public final float[] makeBurst(
      double durationMs,
      double resonanceHz,
      double q,
      double decayS,
      double slope,
      boolean warmed) {
    // At least 12 samples; 5 ms at 44.1 kHz gives 220.
    int length = Math.max(12, (int) (sampleRate * durationMs / 1000));
    float[] raw = new float[length];
    for (int i = 0; i < length; i++) {
      raw[i] = random.nextFloat() * 2f - 1f;
    }
    // One-pole coefficients exp(-2πf/rate) place the high-pass corner at 0.35 × resonanceHz and
    // the low-pass corner at (1 + 0.6/q) × resonanceHz, so together they pass a band around the
    // resonance.
    float alpha = (float) Math.exp(0.35 * resonanceHz * -TAU / sampleRate);
    float lowPassCoef = (float) Math.exp((0.6 / q + 1.0) * resonanceHz * -TAU / sampleRate);
    float[] out = new float[length];
    float prev = 0;
    float highPass = 0;
    float band = 0;
    float warm = 0;
    float peak = 1e-6f;
    for (int i = 0; i < length; i++) {
      float input = raw[i];
      // Warming blends in a leaky average (pole 1/1.03) at 65%, which dulls the attack.
      if (warmed) {
        warm = (0.03f * input + warm) / 1.03f;
        input = input * 0.35f + 0.65f * warm;
      }
      highPass = (highPass + input - prev) * alpha;
      prev = input;
      band = band + (1 - lowPassCoef) * (highPass - band);
      // t runs from 0 to 1 across the burst, and env rises to 1 at t = max(0.04, decayS). Example:
      // decayS 0.3 and slope 3 give sustain 0.7, and at t = 1 the decay factor is exp(-4.29) ≈
      // 0.014.
      double t = i / (double) Math.max(1, length - 1);
      double env = Math.min(1.0, t / Math.max(0.04, decayS));
      if (warmed) {
        env = 0.5 - 0.5 * Math.cos(Math.PI * env);
      }
      double sustain = 1 - decayS;
      if (sustain < 0.15) {
        sustain = 0.15;
      }
      double decay = Math.exp(-slope * Math.max(0, t / sustain));
      out[i] = (float) (decay * env) * band;
      peak = Math.max(peak, Math.abs(out[i]));
    }
    float norm = 1f / peak;
    for (int i = 0; i < length; i++) {
      out[i] *= norm;
    }
    return out;
  }

  /**
   * 45 ms lines with at least two buffers, so slots 0 and 1 exist even in mono. Existing lines and
   * their contents are kept while length and count still fit.
   */
  public final void ensureMainBuffers() {
    int length = Math.max(64, (int) (sampleRate * 0.045));
    if (mainBuffers == null || mainBufferLength != length
        || mainBuffers.length < channels) {
      mainBufferLength = length;
      int buffers = Math.max(2, channels);
      mainBuffers = new float[buffers][];
      for (int i = 0; i < buffers; i++) {
        mainBuffers[i] = new float[length];
      }
      mainWritePos = 0;
    }
  }

  /**
   * Taps are recomputed on every call. tapB is clamped to at least tapA + 1, so the two
   * reflections never coincide.
   */
  public final void ensureEchoBuffers() {
    int length = Math.max(64, (int) (sampleRate * 0.07));
    tapA = RangesKt.coerceIn(
        (int) (sampleRate * 0.028f), 1, length - 2);
    tapB = RangesKt.coerceIn(
        (int) (sampleRate * 0.048f),
        tapA + 1,
        length - 1);
    if (echoBuffers == null
        || sideLength != length
        || echoBuffers.length < Math.max(2, channels)) {
      sideLength = length;
      int buffers = Math.max(2, channels);
      echoBuffers = new float[buffers][];
      for (int i = 0; i < buffers; i++) {
        echoBuffers[i] = new float[length];
      }
      sidePos = 0;
    } else {
      sideLength = length;
    }
  }

  /**
   * Contents and echoPos are kept when the length still matches; otherwise a zeroed line starts at
   * position 0.
   */
  public final void ensureWindowBuffer() {
    int length = Math.max(32, (int) (sampleRate * 0.012));
    if (echoBuffer != null && echoBuffer.length == length) {
      echoLength = length;
      return;
    }
    echoLength = length;
    echoBuffer = new float[length];
    echoPos = 0;
  }

  /**
   * Derives three filter gains in dB from the controls: 200 Hz gets up to 2.85 × 1.15 ≈ 3.28 dB. 6
   * kHz gets 0 to -6.5 dB, e.g. crackle 1 and wear 1 give -4.0 dB. 11 kHz gets up to 1.85 dB.
   */
  public final void updateFilters(boolean force) {
    float crackle = ControlInputs.crackle();
    float highDb = crackle < 0.01f
        ? 0f
        : 2.85f * Math.min(1.15f, crackle);
    float sparkle = ControlInputs.crackle();
    float dustyDb = sparkle < 0.01f
        ? 0f
        : RangesKt.coerceIn(ControlInputs.wear() * -0.9f + Math.min(1f, sparkle) * -3.1f, -6.5f, 0f);
    float scratchRaw = ControlInputs.warp();
    float scratchLowDb = scratchRaw < 0.01f
        ? 0f
        : scratchRaw * 1.85f;
    if (!force
        && lastSampleRate == sampleRate
        && approxEquals(lastHighPassGain, highDb)
        && approxEquals(lastLowPassGain, dustyDb)
        && approxEquals(lastAirGain, scratchLowDb)) {
      return;
    }
    lastSampleRate = sampleRate;
    lastHighPassGain = highDb;
    lastLowPassGain = dustyDb;
    lastAirGain = scratchLowDb;
    highPassFilter.configure(sampleRate, 200.0, highDb, true);
    lowPassFilter.configure(sampleRate, 6000.0, dustyDb, false);
    airFilter.configure(sampleRate, 11000.0, scratchLowDb, false);
  }

  /** Envelope-following compressor gain, blended in by {@code amount} and smoothed. */
  public final float computeGain(float peak, float amount, float ratio) {
    // With amount under 0.01 the envelope freezes and the gain eases back toward 1 by 5% per
    // frame.
    if (amount < 0.01f) {
      gainState += (1f - gainState) * 0.05f;
      return gainState;
    }
    envelope += (peak - envelope) * (peak > envelope ? attackCoef : releaseCoef);
    float threshold = 0.27f;
    float gain = 1f;
    // Example: envelope 0.6 and ratio 2.55 give over ≈ 0.399 and gain ≈ 0.666. The 0.45 floor
    // limits reduction to about -6.9 dB, and gainState moves 12% of the way per frame.
    if (!(envelope <= threshold) && !(ratio <= 1.01f)) {
      float over = (envelope - threshold) / ratio + threshold;
      gain = RangesKt.coerceIn(over / envelope, 0.45f, 1f);
    }
    float target = 1f + ((gain - 1f) * amount);
    gainState += (target - gainState) * 0.12f;
    return gainState;
  }

  /** One-pole low-pass per channel. */
  public final float smoothChannel(float input, int channel) {
    // State persists per channel across calls and is cleared only by onFlush.
    int index = RangesKt.coerceIn(channel, 0, smoothState.length - 1);
    float coefficient = smoothCoef;
    smoothState[index] = coefficient * smoothState[index] + (1f - coefficient) * input;
    return smoothState[index];
  }

  /**
   * Light hits pick from the first two thirds of the palette; heavy hits pick from all of it. A
   * repeat of lastBurstIndex is shifted by 1..n−1 places, so it always differs. The gain is an
   * exponential draw (mean ≈ 0.31, floor 0.08) times stereo and a random factor, with a random
   * sign.
   */
  public final void pickCrackleBurst(float stereo, boolean lightHit) {
    float[][] palette = bursts;
    if (palette.length == 0) {
      return;
    }
    int choice = lightHit
        ? random.nextInt(Math.max(1, palette.length * 2 / 3))
        : random.nextInt(palette.length);
    if (choice == lastBurstIndex && palette.length > 1) {
      choice = (choice + 1 + random.nextInt(palette.length - 1))
          % palette.length;
    }
    lastBurstIndex = choice;
    float[] selected = palette[choice];
    burst = selected;
    burstPos = 0;
    double exponential = -Math.log(
        RangesKt.coerceAtLeast(random.nextDouble() + 1e-4, 1e-4)) / 3.2;
    float energy = stereo * (float) RangesKt.coerceAtLeast(exponential, 0.08);
    if (lightHit) {
      burstGain = energy * (0.55f + random.nextFloat() * 0.5f);
    } else {
      burstGain = energy * (0.7f + random.nextFloat() * 0.55f);
    }
    burstGain *= random.nextBits(1) == 0
        ? -1f
        : 1f;
  }

  /** Slow random drift of the hiss level and the flutter rate. */
  public final void updateWobble() {
    // New targets every 0.35–2.15 s. Easing at 0.0008 per frame takes about 1250 frames (28 ms at
    // 44.1 kHz) per time constant.
    driftCountdown--;
    if (driftCountdown <= 0) {
      wobbleTarget = RangesKt.coerceIn(0.55f + random.nextFloat() * 0.9f, 0.4f, 1.45f);
      toneTarget = RangesKt.coerceIn(0.7f + random.nextFloat() * 0.7f, 0.55f, 1.4f);
      driftCountdown = (int) ((0.35 + random.nextDouble() * 1.8) * sampleRate);
    }
    wobbleGain += (wobbleTarget - wobbleGain) * 0.0008f;
    toneDrift += (toneTarget - toneDrift) * 0.0006f;
  }

  /**
   * Every 0.9–3.7 s redraws wowRate within 0.2025–0.351 Hz and the wow and flutter depths; the
   * changes apply without easing.
   */
  public final void updateFlutter() {
    slowCountdown--;
    if (slowCountdown <= 0) {
      wowRate = (0.75 + random.nextDouble() * 0.55) * 0.27f;
      wowDepth = RangesKt.coerceIn(0.65f + random.nextFloat() * 0.7f, 0.55f, 1.35f);
      flutterDepth = RangesKt.coerceIn(0.55f + random.nextFloat() * 0.9f, 0.4f, 1.3f);
      slowCountdown = (int) ((0.9 + random.nextDouble() * 2.8) * sampleRate);
    }
  }

}
