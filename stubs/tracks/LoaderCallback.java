// Stand-in for a media library's callback of a loadable unit that asks to continue loading.
package tracks;

public interface LoaderCallback {
    void finishSession(Loader request);
}
