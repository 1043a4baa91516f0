// Stand-in for the Flutter method-call handler: answers one call through its result.
package messaging;

import results.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodResult result, MethodCall call) throws Exception;
}
