// Stand-in for libtailscale's tunnel file descriptor handle, which the engine detaches to own the descriptor.
package libtailscale;

public interface ParcelFileDescriptor {
    int detach();
}
