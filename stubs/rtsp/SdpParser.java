// Stand-in for the SDP parser: per media section (m= line), its attributes (a=name:value).
package rtsp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import common.ParserException;

public final class SdpParser {
    private SdpParser() {
    }

    public static Description parse(String text) throws ParserException {
        Description description = new Description();
        Media media = null;
        for (String line : text.split("\r?\n")) {
            if (line.isEmpty()) {
                continue;
            }
            if (line.length() < 2 || line.charAt(1) != '=') {
                throw ParserException.createMalformed("Malformed SDP line: " + line, null);
            }
            char type = line.charAt(0);
            String value = line.substring(2);
            if (type == 'm') {
                media = new Media();
                description.media.add(media);
            } else if (type == 'a' && media != null) {
                String[] pair = value.split(":", 2);
                media.attributes.put(pair[0], pair.length == 2 ? pair[1] : "");
            }
        }
        return description;
    }

    public static final class Description {
        public final List<Media> media = new ArrayList<>();
    }

    public static final class Media {
        public final LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
    }
}
