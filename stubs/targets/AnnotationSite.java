// Stand-in for an annotation use-site target, written as "@receiver:" before the annotation.
package targets;

public enum AnnotationSite {
    RECEIVER
}
