package playback;

/**
 * Told when an offloaded audio sink wakes up and wants more data.
 */
public interface FrameSink {
    void wake();
}
