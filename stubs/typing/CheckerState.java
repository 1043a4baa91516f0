// Stand-in for a reflection library's type model class CheckerState, used here as a type only.
package typing;

public class CheckerState {
}
