/*
 * Carries the state of a suspended emit call on a ShiftStateMapper: the delivered result and the
 * label. When resumed, it stores the result, flags the label and calls emit again with itself.
 */
package app.ui2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.drive.ShiftStateMapper;

public final class CollectContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final ShiftStateMapper collector;

   public CollectContinuation(ShiftStateMapper collector, Continuation continuation) {
      super(continuation);
      this.collector = collector;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks the call as a resumption
      this.label |= Integer.MIN_VALUE;
      return this.collector.emit((Object)null, this);
   }
}
