// Stand-in for a reflection library's scope of declarations.
package deserialization;

public class Scope {
}
