package app.player;

/**
 * Position-discontinuity bookkeeping: IntValueCallback's Trigger branch sets seeking for reason 1
 * and records every reason in lastReason.
 */
public final class Trigger {
    public boolean seeking;
    public int lastReason;
}
