package app.types;

public interface DefaultTypeSystem {
    /**
     * Computed once, when the interface's fields are first initialized.
     */
    TypeChecker DEFAULT = createDefault();

    // Makes sure the factory is initialized before handing out the shared checker.
    private static TypeChecker createDefault() {
        TypeCheckerFactory.INSTANCE.getClass();
        return DefaultTypeChecker.INSTANCE;
    }
}
