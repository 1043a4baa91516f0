// Stand-in for a library buffer whose size sizes the flag arrays of PlatformBridge kind 28.
package layout;

public final class Buffer2 {
    public final int size;

    public Buffer2(int size) {
        this.size = size;
    }
}
