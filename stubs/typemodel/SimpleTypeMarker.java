// Stand-in for a reflection library's type-system marker: SimpleTypeMarker, a type that is not flexible.
package typemodel;

public interface SimpleTypeMarker extends TypeMarker {
}
