// Stand-in for a reflection library's source element: where a declaration came from (app.mesh.ConstantsHolder implements it).
package sources;

public interface SourceElement {
}
