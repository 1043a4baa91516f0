// Stand-in for a reflection library's class-literal constant (KClass value).
package constants;

public final class WrapperEvent {
    public final Wrapper value;

    public WrapperEvent(Wrapper value) {
        this.value = value;
    }
}
