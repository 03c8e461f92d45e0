/*
 * Resume state for the static p7.a_2.t call, which takes five arguments plus this object. The
 * settings, the JsonEvent, the state, four untyped slots and a Job are fields kept across a
 * suspension.
 */
package app.session;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.Job;

public final class SetupContinuation extends ContinuationImpl {
  public b1.t_2 settings;
  public JsonEvent jobContext;
  public b1.o2 state;
  public Object first;
  public Object second;
  public Object third;
  public Object fourth;
  public Job flow;
  public int label;
  public Object result;

  public SetupContinuation(Continuation continuation) { super(continuation); }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    label |= Integer.MIN_VALUE;
    return p7.a_2.t(null, null, null, null, null, this);
  }
}
