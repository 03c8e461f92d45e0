/*
 * Resume state for SessionWorker.c, which takes only the continuation. first and mode are kept
 * across a suspension, and invokeSuspend flags the label before re-entering worker.c.
 */
package app.session;

import androidx.glance.session.SessionWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionWorkerContinuation extends ContinuationImpl {
  public final SessionWorker worker;
  public Object first;
  public int mode;
  public int label;
  public Object result;

  public SessionWorkerContinuation(SessionWorker sessionWorker, ContinuationImpl continuation) {
    super(continuation);
    worker = sessionWorker;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    label |= Integer.MIN_VALUE;
    return worker.c(this);
  }
}
