// Stand-in for a reflection library's type model class ResolvedType, used here as a type only.
package typing;

public class ResolvedType {
}
