package app.files;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /**
     * The mesh engine's state directory under the app's files directory.
     */
    public static File stateDir(File filesDir) {
        return new File(filesDir, "hgmesh");
    }
}
