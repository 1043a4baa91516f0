// Stand-in for a reflection library's set of annotations on one element.
package meta;

public class AnnotationSet {
}
