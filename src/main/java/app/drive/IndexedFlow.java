/*
 * Flow that collects its source through a ShiftStateMapper wrapped around the downstream
 * collector, so every value the source emits passes through that mapper first. The mapper is built
 * with this flow's index: values 0 through 9 are passed on unchanged and any other value becomes
 * 10. collect returns COROUTINE_SUSPENDED when collecting the source suspends, and Unit otherwise.
 */
package app.drive;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.Flow;

// Collects the source through a ShiftStateMapper of the given index.
public final class IndexedFlow implements Flow {
   /**
    * Chooses the mapper variant; values outside 0 to 9 all collapse to 10, so 12 and -1 build the
    * same mapper.
    */
   public final int index;
   /**
    * Declared as Flow, but the only constructor assigns it a MutableStateFlow.
    */
   public final Flow source;

   public IndexedFlow(MutableStateFlow source, int index) {
      this.index = index;
      this.source = source;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation continuation) {
      // Every case runs the same three steps, differing only in the index handed to
      // ShiftStateMapper.
      switch (index) {
         case 0: {
            ShiftStateMapper mapper = new ShiftStateMapper(collector, 0);
            Object result = source.collect(mapper, continuation);
            // Any result other than the suspension marker is replaced by Unit, so the caller sees
            // only one of those two values.
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         case 1: {
            ShiftStateMapper mapper = new ShiftStateMapper(collector, 1);
            Object result = source.collect(mapper, continuation);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         case 2: {
            ShiftStateMapper mapper = new ShiftStateMapper(collector, 2);
            Object result = source.collect(mapper, continuation);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         case 3: {
            ShiftStateMapper mapper = new ShiftStateMapper(collector, 3);
            Object result = source.collect(mapper, continuation);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         case 4: {
            ShiftStateMapper mapper = new ShiftStateMapper(collector, 4);
            Object result = source.collect(mapper, continuation);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         case 5: {
            ShiftStateMapper mapper = new ShiftStateMapper(collector, 5);
            Object result = source.collect(mapper, continuation);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         case 6: {
            ShiftStateMapper mapper = new ShiftStateMapper(collector, 6);
            Object result = source.collect(mapper, continuation);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         case 7: {
            ShiftStateMapper mapper = new ShiftStateMapper(collector, 7);
            Object result = source.collect(mapper, continuation);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         case 8: {
            ShiftStateMapper mapper = new ShiftStateMapper(collector, 8);
            Object result = source.collect(mapper, continuation);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         case 9: {
            ShiftStateMapper mapper = new ShiftStateMapper(collector, 9);
            Object result = source.collect(mapper, continuation);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         // The index is fixed at 10 here instead of being read from the field; for example, index
         // 15 builds ShiftStateMapper(collector, 10).
         default: {
            ShiftStateMapper mapper = new ShiftStateMapper(collector, 10);
            Object result = source.collect(mapper, continuation);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
      }
   }
}
