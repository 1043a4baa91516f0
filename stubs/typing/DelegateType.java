// Stand-in for a reflection library's type of a receiver value.
package typing;

public class DelegateType {
}
