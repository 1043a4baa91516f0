// Stand-in for an image library's multi-model loader factory, handed to each loader factory when it builds.
package loaders;

public interface ReaderFactories {
}
