// Stand-in for a reflection library's type-system marker: CapturedTypeMarker, a captured simple type.
package typemodel;

public interface CapturedTypeMarker extends SimpleTypeMarker {
}
