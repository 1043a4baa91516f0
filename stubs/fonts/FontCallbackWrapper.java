// Stand-in for the emoji font loader's callback wrapper: passes the result on and then shuts the load executor down.
package fonts;

import android.graphics.Typeface;

import java.util.concurrent.ThreadPoolExecutor;

import loader.Callback;

public class FontCallbackWrapper {
    public final Callback callback;
    public final ThreadPoolExecutor executor;

    public FontCallbackWrapper(Callback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void onLoaded(Typeface typeface) {
        try {
            callback.onLoaded(typeface);
        } finally {
            executor.shutdown();
        }
    }

    public void onFailed(Throwable error) {
        try {
            callback.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
