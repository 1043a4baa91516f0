// Stand-in for the Flutter method-call handler under its short name: C(result, call); hands on to onMethodCall.
package x7;

import f6.g_2;
import messaging.MethodCall;
import messaging.MethodCallHandler;
import results.MethodResult;

public interface o_2 extends MethodCallHandler {
    void C(g_2 result, n_2 call);

    @Override
    default void onMethodCall(MethodResult result, MethodCall call) {
        C(result, call);
    }
}
