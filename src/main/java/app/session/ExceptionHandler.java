/*
 * A context element whose G receives a throwable and a context, as a coroutine exception handler
 * does. G does not rethrow; it launches a c5.l_2 block on the DeadlineScope, carrying the handler,
 * the context and the throwable.
 */
package app.session;

import android.content.Context;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class ExceptionHandler extends AbstractCoroutineContextElement implements u9.x_2 {
  public final DeadlineScope scope;
  public final c5.o_2 handler;
  public final Context context;

  public ExceptionHandler(DeadlineScope deadlineScope, c5.o_2 session, Context context2) {
    super(u9.w_2.d);
    scope = deadlineScope;
    handler = session;
    context = context2;
  }

  @Override
  public final void G(Throwable th, CoroutineContext coroutineContext) {
    // The coroutineContext argument is never read, and the block is launched on scope.
    u9.b0_2.y(scope, null, null, new c5.l_2(handler, context, th, scope, null), 3);
  }
}
