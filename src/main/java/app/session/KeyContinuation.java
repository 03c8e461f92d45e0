/*
 * Resume state for SessionStore.a. Besides the label and result it saves a key string, and on
 * resume it passes itself back into handler.a.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class KeyContinuation extends ContinuationImpl {
  public final SessionStore handler;
  public String key;
  public int label;
  public Object result;

  public KeyContinuation(SessionStore store, ContinuationImpl continuation) {
    super(continuation);
    handler = store;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    label |= Integer.MIN_VALUE;
    return handler.a(null, null, this);
  }
}
