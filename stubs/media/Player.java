// Stand-in for a media player as a session holds it; a player that reports its timeline is a playback.PlayerWrapper.
package media;

public interface Player {
}
