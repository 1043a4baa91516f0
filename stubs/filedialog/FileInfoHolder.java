// Stand-in for a plugin's file info message: the payload and two figures, filled from file metadata.
package filedialog;

public final class FileInfoHolder {
    public Object payload;
    public Long first;
    public Long second;
}
