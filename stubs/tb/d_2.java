// Stand-in for a cold flow under its short name: I collects it, emitting each value into the collector.
package tb;

public interface d_2 {
    Object I(e_2 collector, r8.d_2 completion);
}
