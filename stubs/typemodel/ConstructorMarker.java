// Stand-in for a reflection library's type-system marker: ConstructorMarker.
package typemodel;

public interface ConstructorMarker {
}
