// Stand-in for a media library's consumer of parsed subtitle cues.
package media;

import subtitle.CuesWithTiming;

public interface Consumer {
    void accept(CuesWithTiming cues);
}
