// Stand-in for the callback of a method call sent to Dart: the same result type a handler answers with.
package messaging;

import results.MethodResult;

public interface MethodReply extends MethodResult {
}
