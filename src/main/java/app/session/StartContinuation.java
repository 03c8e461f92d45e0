/*
 * Resume state for the static k9.b_2.w call, which takes only this continuation. Two w9 values, a
 * p1.e_2 owner and an AtomicBoolean are kept across a suspension.
 */
package app.session;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartContinuation extends ContinuationImpl {
  public w9.u_2 channel;
  public w9.b_2 source;
  public p1.e_2 owner;
  public AtomicBoolean started;
  public int label;
  public Object result;

  public StartContinuation(Continuation continuation) { super(continuation); }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    label |= Integer.MIN_VALUE;
    return k9.b_2.w(this);
  }
}
