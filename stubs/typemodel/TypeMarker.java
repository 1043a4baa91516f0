// Stand-in for a reflection library's type-system marker: TypeMarker.
package typemodel;

public interface TypeMarker {
}
