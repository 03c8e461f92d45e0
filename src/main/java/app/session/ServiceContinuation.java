/*
 * Resume state for SessionStore.c that saves a Context across a suspension. On resume it flags the
 * label and passes itself back into handler.c.
 */
package app.session;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceContinuation extends ContinuationImpl {
  public final SessionStore handler;
  public Context context;
  public int label;
  public Object result;

  public ServiceContinuation(SessionStore store, ContinuationImpl continuation) {
    super(continuation);
    handler = store;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    label |= Integer.MIN_VALUE;
    return handler.c(null, null, this);
  }
}
