// Stand-in for a dependency-injection provider that computes its value.
package provide;

public interface ValueSource {
    Object createComputed();
}
