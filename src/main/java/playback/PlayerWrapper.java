package playback;

import media.Player;
import media.Timeline;

/**
 * A player as the media-period tracker reads it: the timeline and the period, ad and position it
 * is playing now.
 */
public interface PlayerWrapper extends Player {
    Timeline getCurrentTimeline();

    int getCurrentPeriodIndex();

    boolean isPlayingAd();

    int getCurrentAdGroupIndex();

    int getCurrentAdIndexInAdGroup();

    long getCurrentPosition();
}
