// Stand-in for a log sink: where formatted log lines go when one is set.
package audio;

public interface LogSink {
}
