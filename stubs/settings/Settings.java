// Stand-in for a player's settings, passed along with an analytics event.
package settings;

public final class Settings {
}
