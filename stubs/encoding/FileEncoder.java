// Stand-in for an image library's encoder that writes data to a file.
package encoding;

import java.io.File;

public interface FileEncoder {
    boolean encodeStreamToFile(Object object, File file, EncodeOptions options);
}
