// Stand-in for a reflection library's fully qualified name, used here as a type only.
package naming;

public class QualifiedName {
}
