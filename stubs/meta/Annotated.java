// Stand-in for a reflection library's annotated element: something that carries annotations.
package meta;

public interface Annotated {
    AnnotationSet getAnnotations();
}
