// Stand-in for an RTSP Range header in normal play time, "npt=a-b" (seconds, a may be "now", b optional).
package rtsp;

import common.ParserException;

import util.SubtitleUtils;

public class Range {
    public static final Range DEFAULT = new Range(0);

    public final long startMs;

    public Range(long startMs) {
        this.startMs = startMs;
    }

    public static Range parse(String text) throws ParserException {
        String value = text.trim();
        if (!value.startsWith("npt=")) {
            throw ParserException.createMalformed(text, null);
        }
        String[] bounds = value.substring(4).split("-", 2);
        if (bounds.length != 2) {
            throw ParserException.createMalformed(text, null);
        }
        try {
            long start = bounds[0].equals("now") ? 0 : (long) (Float.parseFloat(bounds[0]) * 1000);
            long end = bounds[1].isEmpty() ? SubtitleUtils.TIME_UNSET : (long) (Float.parseFloat(bounds[1]) * 1000);
            if (end != SubtitleUtils.TIME_UNSET && end < start) {
                throw ParserException.createMalformed(text, null);
            }
            // Only the start survives; the library's session timing also keeps the parsed stop
            // time.
            return new Range(start);
        } catch (NumberFormatException e) {
            throw ParserException.createMalformed(text, e);
        }
    }
}
