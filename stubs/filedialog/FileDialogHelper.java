// Stand-in for a file dialog plugin's helper: the context whose content resolver writes picked files, and the request counter.
package filedialog;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public final class FileDialogHelper {
    public static final AtomicInteger counter = new AtomicInteger();

    public Context context;

    public FileDialogHelper(Context context) {
        this.context = context;
    }
}
