package app.types;

/**
 * A checker of subtype and equality relations between types; DefaultTypeSystem.DEFAULT holds the
 * shared one.
 */
public interface TypeChecker {
}
