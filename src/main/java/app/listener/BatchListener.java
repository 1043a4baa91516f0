/*
 * Callback contract for batch work: an optional start hook, then change sets and results.
 */
package app.listener;

import java.util.List;

public interface BatchListener {
    default void onStart() {}
    void onChanged(List<Object> inserted, List<Object> deleted, List<Object> changed);
    void onResults(List<Object> results);
}
