// Stand-in for an image library's encoder options.
package encoding;

public class EncodeOptions {
}
