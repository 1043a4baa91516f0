// Stand-in for a plugin's result callback: onSuccess with the value, or onError with the failure.
package filedialog;

public interface ErrorCallback {
    void onSuccess(Object value);

    void onError(Throwable error);
}
