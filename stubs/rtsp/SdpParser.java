// Stand-in for the SDP parser: session-level attributes and, per media section (m= line), its attributes (a=name:value).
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
                media = new Media(value);
                description.media.add(media);
            } else if (type == 'a') {
                String[] pair = value.split(":", 2);
                (media == null ? description.attributes : media.attributes).put(pair[0], pair.length == 2 ? pair[1] : "");
            } else if (media == null) {
                description.fields.put(String.valueOf(type), value);
            }
        }
        return description;
    }

    public static final class Description {
        public final LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        public final LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
        public final List<Media> media = new ArrayList<>();
    }

    public static final class Media {
        public final String line;
        public final LinkedHashMap<String, String> attributes = new LinkedHashMap<>();

        public Media(String line) {
            this.line = line;
        }
    }
}
