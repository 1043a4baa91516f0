// Stand-in for a media library's track format.
package track;

public final class Format {
}
