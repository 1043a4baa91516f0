package result;

/** A reply that is answered once, later: a Boolean, a Map or null. */
public interface ResultCallback {
    void complete(Object value);
}
