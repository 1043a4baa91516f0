/*
 * Contract for listing annotations and looking up one descriptor by qualified name.
 */
package app.annotations;

import java.util.Collection;

import annotationmodel.AnnotationDescriptor;
import naming.QualifiedName;

public interface AnnotationResolver {
    Collection getAnnotations();
    AnnotationDescriptor findDescriptor(QualifiedName classDescriptor);
}
