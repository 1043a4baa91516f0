package app.types;

/**
 * The shared default type checker.
 */
public final class DefaultTypeChecker implements TypeChecker {
    public static final DefaultTypeChecker INSTANCE = new DefaultTypeChecker();

    private DefaultTypeChecker() {
    }
}
