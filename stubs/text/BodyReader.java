// Stand-in for a string joiner: joins the lines with the separator.
package text;

import java.util.List;

public class BodyReader {
    public final String separator;

    public BodyReader(String separator, int kind) {
        this.separator = separator;
    }

    public String join(List<?> parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }
}
