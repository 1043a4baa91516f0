// Stand-in for the RTSP RTP-Info header parser: per track its URL (resolved against the session URI), sequence number and RTP timestamp.
package rtsp;

import android.net.Uri;

import collect.EmptyRoot;
import collect.ListBuilder;

import common.ParserException;

import util.SubtitleUtils;

public final class RtpInfoParser {
    private RtpInfoParser() {
    }

    public static EmptyRoot parse(Uri sessionUri, String text) throws ParserException {
        ListBuilder timings = new ListBuilder(2);
        for (String info : text.split(",")) {
            Uri uri = null;
            int seq = -1;
            long rtpTime = SubtitleUtils.TIME_UNSET;
            for (String attribute : info.trim().split(";")) {
                String[] pair = attribute.trim().split("=", 2);
                if (pair.length != 2) {
                    throw ParserException.createMalformed(attribute, null);
                }
                try {
                    switch (pair[0]) {
                        case "url":
                            uri = resolve(sessionUri, pair[1]);
                            break;
                        case "seq":
                            seq = Integer.parseInt(pair[1]);
                            break;
                        case "rtptime":
                            rtpTime = Long.parseLong(pair[1]);
                            break;
                        default:
                            throw ParserException.createMalformed(pair[0], null);
                    }
                } catch (NumberFormatException e) {
                    throw ParserException.createMalformed(pair[1], e);
                }
            }
            if (uri == null || (seq == -1 && rtpTime == SubtitleUtils.TIME_UNSET)) {
                throw ParserException.createMalformed(info, null);
            }
            timings.add(new TrackTiming(uri, seq, rtpTime));
        }
        return timings.build();
    }

    static Uri resolve(Uri base, String url) {
        if (url.contains("://")) {
            return Uri.parse(url);
        }
        String prefix = base.toString();
        return Uri.parse(prefix.endsWith("/") || url.startsWith("/") ? prefix + url : prefix + "/" + url);
    }

    public static final class TrackTiming {
        public final Uri uri;
        public final int sequenceNumber;
        public final long rtpTimestamp;

        public TrackTiming(Uri uri, int sequenceNumber, long rtpTimestamp) {
            this.uri = uri;
            this.sequenceNumber = sequenceNumber;
            this.rtpTimestamp = rtpTimestamp;
        }
    }
}
