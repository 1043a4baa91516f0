// Stand-in for a media library's subtitle parser output options (passed through to parseSubtitleSample).
package subtitle;

public final class OutputOptions {
}
