// Stand-in for a dependency-injection provider of a context.
package providers;

public interface ContextSource {
}
