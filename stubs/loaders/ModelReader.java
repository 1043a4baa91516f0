// Stand-in for an image library's model loader, as built by a loader factory.
package loaders;

public interface ModelReader {
}
