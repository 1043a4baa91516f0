// Stand-in for a reflection library's captured type argument, used here as a type only.
package capture;

public class CapturedArgument {
}
