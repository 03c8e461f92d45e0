/*
 * Resume state for a suspending call on an AutoStartInfo. invokeSuspend stores the incoming
 * result, flags the label as resumed and passes itself back into delegate.a.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegateContinuation extends ContinuationImpl {
  public final AutoStartInfo delegate;
  public int label;
  public Object result;

  public DelegateContinuation(AutoStartInfo autoStartInfo, ContinuationImpl continuation) {
    super(continuation);
    delegate = autoStartInfo;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    label |= Integer.MIN_VALUE;
    return delegate.a(null, null, this);
  }
}
