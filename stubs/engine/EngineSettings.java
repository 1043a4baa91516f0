// Stand-in for the Flutter engine's launch settings.
package engine;

public final class EngineSettings {
}
