// Stand-in for a reflection library's metadata version.
package versions;

public final class BinaryVersion {
}
