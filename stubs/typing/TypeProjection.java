// Stand-in for a reflection library's type model class TypeProjection, used here as a type only.
package typing;

public class TypeProjection {
}
