// Stand-in for a reflection library's type model class FlexibleType, used here as a type only.
package typing;

public class FlexibleType {
}
