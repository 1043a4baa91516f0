// Stand-in for the record plugin's stop callback: answers the stop call with the recorded file's path.
package record;

import results.MethodResult;

public final class StopCallback {
    private final MethodResult result;

    public StopCallback(MethodResult result, int kind) {
        this.result = result;
    }

    public void onStopped(String path) {
        result.success(path);
    }
}
