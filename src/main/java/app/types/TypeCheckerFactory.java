package app.types;

/**
 * The factory of type checkers. DefaultTypeSystem makes sure it is initialized before it hands
 * out the shared checker.
 */
public final class TypeCheckerFactory {
    public static final TypeCheckerFactory INSTANCE = new TypeCheckerFactory();

    private TypeCheckerFactory() {
    }
}
