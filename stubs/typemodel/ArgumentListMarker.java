// Stand-in for a reflection library's type-system marker: ArgumentListMarker.
package typemodel;

public interface ArgumentListMarker {
}
