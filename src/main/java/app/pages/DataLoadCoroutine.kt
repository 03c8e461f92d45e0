/*
 * Runs one of three suspending pointer-input bodies over the captured pointer scope and
 * GestureState, chosen by caseIndex. invoke builds a fresh copy through create with the same
 * captured values and the new continuation, then starts it with invokeSuspend(Unit). Each body is
 * a two-state machine on label: at 0 it sets label to 1, passes itself as continuation to one
 * suspending call and returns COROUTINE_SUSPENDED if that call does; resumed at label 1 it returns
 * Unit. Case 0 awaits u9.b0_2.k on a c5.r0_2 built from scope and state, case 1 hands
 * GestureHandlerCoroutine to x.r2_2.d, and case 2 hands x.r2_2.d an x.b0_2 built from several
 * state-bound callbacks.
 */
package app.pages

import app.common.IndexedLambda
import app.ui2.WrappingLambda
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend body shared by three pointer-input handlers of [gestureState]; [caseIndex] selects which one runs.
 */
class DataLoadCoroutine(
    val pointerScope: m2.a0_2,
    val gestureState: GestureState,
    completion: Continuation<Any?>?,
    val caseIndex: Int
) : a9.j_2(2, completion), (Any?, Any?) -> Any? {
    /**
     * 0 means not started and 1 means the single suspending call has been made; any other value
     * makes invokeSuspend throw IllegalStateException.
     */
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Each branch keeps the same captured fields and value is ignored; any caseIndex above 1
        // yields a copy with caseIndex 2.
        return when (caseIndex) {
            0 -> DataLoadCoroutine(pointerScope, gestureState, completion as Continuation<Any?>, 0)
            1 -> DataLoadCoroutine(pointerScope, gestureState, completion as Continuation<Any?>, 1)
            else -> DataLoadCoroutine(pointerScope, gestureState, completion as Continuation<Any?>, 2)
        }
    }

    /**
     * p1 must be a CoroutineScope for the cast, but it is not forwarded; the new instance starts
     * with label 0, leaving this one's label untouched.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope
        val continuation = p2 as Continuation<*>
        return when (caseIndex) {
            0 -> (create(scope, continuation) as DataLoadCoroutine).invokeSuspend(Unit)
            1 -> (create(scope, continuation) as DataLoadCoroutine).invokeSuspend(Unit)
            else -> (create(scope, continuation) as DataLoadCoroutine).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val state = gestureState
        val scope = pointerScope
        var outcome: Any? = Unit
        when (caseIndex) {
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                // A resume at label 1 only passes result to t6.j0_2.K and returns Unit.
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    t6.j0_2.K(result)
                } else {
                    t6.j0_2.K(result)
                    // label is set before the suspending call so that a later resume takes the
                    // label 1 path instead of starting the body again.
                    label = 1
                    val awaited = u9.b0_2.k(c5.r0_2(scope, state, null, 2), this)
                    // Any result other than COROUTINE_SUSPENDED collapses to Unit, so outcome
                    // becomes COROUTINE_SUSPENDED only when the call suspended.
                    if ((if (awaited !== suspended) Unit else awaited) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    t6.j0_2.K(result)
                } else {
                    t6.j0_2.K(result)
                    label = 1
                    // GestureHandlerCoroutine gets the same state with a null continuation and
                    // kind 0.
                    val awaited = x.r2_2.d(scope, GestureHandlerCoroutine(state, null, 0), this)
                    if ((if (awaited !== suspended) Unit else awaited) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
            else -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    t6.j0_2.K(result)
                } else {
                    t6.j0_2.K(result)
                    label = 1
                    // onStart, onEvent (kind 0) and onEnd (kind 1) all capture the same state, as
                    // does the b1.o_2 drag callback.
                    val onStart = GestureStartLambda(state, 0)
                    val onEvent = GestureEventLambda(state, 0)
                    val onEnd = GestureEventLambda(state, 1)
                    val onDrag = b1.o_2(9, state)
                    x.f0_2.a
                    val startCallback = ca.b_2(9, onStart)
                    val eventCallback = WrappingLambda(22, onEvent)
                    val filter = IndexedLambda(21)
                    // Arguments go to x.b0_2 as filter, wrapped start, drag, end, wrapped event,
                    // then null; only onStart and onEvent are wrapped.
                    var awaited = x.r2_2.d(
                        scope,
                        x.b0_2(filter, startCallback, onDrag, onEnd, eventCallback, null),
                        this
                    )
                    // After these checks awaited is either Unit or COROUTINE_SUSPENDED, and only
                    // the latter is returned to the caller.
                    if (awaited !== suspended) {
                        awaited = Unit
                    }
                    if (awaited !== suspended) {
                        awaited = Unit
                    }
                    if ((if (awaited !== suspended) Unit else awaited) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
        }
    }
}
