/*
 * A one-argument suspend lambda with two behaviours chosen by kind. Kind 0 arms the deadline on a
 * DeadlineScope, using a timeout read from a SessionWorker. Kind 1 recomputes a value from a t.b_2
 * target and an argument, then writes it to two of the target's state holders. Neither body
 * suspends, so both finish on their first step with Unit.
 */
package app.session;

import androidx.glance.session.SessionWorker;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class SessionAction extends SuspendLambda implements Function1 {
  public final int kind;
  public final Object target;
  public final Object arg;

  public SessionAction(Object target, Object arg, Continuation continuation, int kind) {
    super(1, continuation);
    this.kind = kind;
    this.target = target;
    this.arg = arg;
  }

  @Override
  public final Continuation create(Continuation continuation) {
    switch(kind){
      case 0:
        return new SessionAction((DeadlineScope) target, (SessionWorker) arg, continuation, 0);
      default:
        return new SessionAction((t.b_2) target, arg, continuation, 1);
    }
  }

  @Override
  public final Object invoke(Object obj) {
    switch(kind){
      case 0:
        // Each call builds a fresh copy, so no state is shared between runs, and the Unit result
        // is returned directly.
        SessionAction startDataVar = (SessionAction) create((Continuation) obj);
        Unit unit = Unit.INSTANCE;
        startDataVar.invokeSuspend(unit);
        return unit;
      default:
        SessionAction spVar = (SessionAction) create((Continuation) obj);
        Unit xVar = Unit.INSTANCE;
        spVar.invokeSuspend(xVar);
        return xVar;
    }
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    switch(kind) {
      case 0:
        Unit unit2 = Unit.INSTANCE;
        CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
        t6.j0_2.K(obj);
        DeadlineScope deadlineScope = (DeadlineScope) target;
        SessionWorker sessionWorker = (SessionWorker) arg;
        deadlineScope.startTimeout(sessionWorker.i.c);
        return unit2;
      default:
        Unit unit = Unit.INSTANCE;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        t6.j0_2.K(obj);
        t.b_2 hVar = (t.b_2) target;
        Object obj2 = arg;
        // The value from a, computed after b has run on the target, goes to both hVar.c.e and
        // hVar.e so the two holders agree.
        t.b_2.b(hVar);
        Object a2 = t.b_2.a(hVar, obj2);
        hVar.c.e.setValue(a2);
        hVar.e.setValue(a2);
        return unit;
    }
  }
}
