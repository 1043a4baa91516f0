// Stand-in for the neighbour function of a depth-first walk over classes: a class's supertypes as index entries.
package lookup;

public interface Neighbors {
    Iterable<Object> collectSupertypes(Object klass);
}
