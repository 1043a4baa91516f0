// Stand-in for a dependency-injection provider of an instance.
package inject;

public interface InstanceSource {
}
