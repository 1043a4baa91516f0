// Stand-in for a reflection library's annotation descriptor, used here as a type only.
package annotationmodel;

public class AnnotationDescriptor {
}
