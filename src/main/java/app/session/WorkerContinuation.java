/*
 * Resume state for the static EnsureStylePacksContinuation.a, which receives the manager, a null
 * argument and this object. value, a ca.d_2 flow and a SuspendLambda step are kept across a
 * suspension.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class WorkerContinuation extends ContinuationImpl {
  public final EnsureStylePacksContinuation manager;
  public Object value;
  public int label;
  public Object result;
  public ca.d_2 flow;
  public SuspendLambda step;

  public WorkerContinuation(EnsureStylePacksContinuation managerVar, ContinuationImpl continuation) {
    super(continuation);
    manager = managerVar;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    label |= Integer.MIN_VALUE;
    return EnsureStylePacksContinuation.a(manager, null, this);
  }
}
