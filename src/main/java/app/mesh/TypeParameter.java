package app.mesh;

/**
 * A type parameter, as TypeSystemContext's queries take and return it.
 */
public interface TypeParameter {
}
