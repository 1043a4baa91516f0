// Stand-in for a reflection library's type model class NonNullType, used here as a type only.
package typing;

public class NonNullType {
}
