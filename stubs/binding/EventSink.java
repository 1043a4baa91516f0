// Stand-in for a result sink: one operation ends in a success value or a database error with its message.
package binding;

public interface EventSink {
    void setDelegate(Object result);

    void setSqliteError(Object details, String message);
}
