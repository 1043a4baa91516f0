// Stand-in for a reflection library's type model class TypeWrapper, used here as a type only.
package typing;

public class TypeWrapper {
}
