/*
 * Resume state for SessionStore.b, which takes one argument plus this continuation. It saves
 * nothing beyond the label and result.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SecondaryContinuation extends ContinuationImpl {
  public final SessionStore handler;
  public int label;
  public Object result;

  public SecondaryContinuation(SessionStore store, ContinuationImpl continuation) {
    super(continuation);
    handler = store;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    label |= Integer.MIN_VALUE;
    return handler.b(null, this);
  }
}
