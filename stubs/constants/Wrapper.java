// Stand-in for a reflection library's class-literal value wrapper.
package constants;

public final class Wrapper {
    public final ClassLiteral value;

    public Wrapper(ClassLiteral value) {
        this.value = value;
    }
}
