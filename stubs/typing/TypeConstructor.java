// Stand-in for a reflection library's type model class TypeConstructor, used here as a type only.
package typing;

public class TypeConstructor {
}
