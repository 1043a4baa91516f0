// Stand-in for a dependency-injection resolver handed to a component.
package support;

public interface Resolver {
}
