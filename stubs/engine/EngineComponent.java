// Stand-in for an engine component chosen by kind (12 and 13 are made together in PlatformBridge kind 29).
package engine;

public final class EngineComponent {
    public EngineComponent(int kind) {
    }
}
