/*
 * Holds the resume state of a suspending call made through handler: the label, the result and
 * three saved values. It re-enters that call each time it is resumed.
 */
package app.session;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class ContextContinuation extends ContinuationImpl {
  public final c5.o_2 handler;
  public Context context;
  public Function1 flow;
  public w9.b_2 channel;
  public int label;
  public Object result;

  public ContextContinuation(c5.o_2 session, ContinuationImpl continuation) {
    super(continuation);
    handler = session;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    // Setting the sign bit marks the label as a resumption, so the re-entered call reuses this
    // object instead of wrapping a new one.
    label |= Integer.MIN_VALUE;
    return handler.d(null, null, this);
  }
}
