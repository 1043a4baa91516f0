// Stand-in for a media-library plugin's callback that receives the result of presenting the limited library.
package logging;

public interface PresentationCallback {
    void onResult(Object result);
}
