// Stand-in for the record plugin's stop callback: answers the stop call with the recorded file's path.
package record;

import results.MethodResult;

public final class StopCallback {
    private final MethodResult result;
    private final int kind;

    public StopCallback(MethodResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    public void onStopped(String path) {
        result.success(path);
    }
}
