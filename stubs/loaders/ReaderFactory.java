// Stand-in for an image library's model loader factory.
package loaders;

public interface ReaderFactory {
    ModelReader createFactory(ReaderFactories factories);
}
