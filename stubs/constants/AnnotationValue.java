// Stand-in for a reflection library's constant holding a nested annotation.
package constants;

import annotations.AnnotationDescriptor;

public final class AnnotationValue {
    public final AnnotationDescriptor value;

    public AnnotationValue(AnnotationDescriptor value) {
        this.value = value;
    }
}
