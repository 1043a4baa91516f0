// Stand-in for a file's metadata as a plugin reads it: a payload and two figures.
package filedialog;

public final class FileMetadata {
    public final Object payload;
    public final long first;
    public final long second;

    public FileMetadata(Object payload, long first, long second) {
        this.payload = payload;
        this.first = first;
        this.second = second;
    }
}
