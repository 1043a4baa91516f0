// Stand-in for a media library's loadable unit (a source that can be asked to continue loading).
package tracks;

public interface Loader {
}
