// Stand-in for a component type; ModeFunction mode 6 names it by its class's simple name.
package components;

public interface Component {
}
