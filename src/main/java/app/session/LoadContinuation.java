/*
 * Resume state for the static r7.f_2.Q call, keeping an a6.e_2 cache. It holds no handler because
 * the call it re-enters is static.
 */
package app.session;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
  public a6.e_2 cache;
  public int label;
  public Object result;

  public LoadContinuation(Continuation continuation) { super(continuation); }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    label |= Integer.MIN_VALUE;
    return r7.f_2.Q(null, null, this);
  }
}
