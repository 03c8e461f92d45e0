/*
 * Holds two unrelated suspending bodies, selected by the caseIndex that each secondary constructor
 * sets. Case 0 takes a pending press from pressState, emits a z.n_2 or z.l_2 interaction for it to
 * the interaction source, then sets pressState to null; case 1 collects a DriveStateFlow derived
 * from the view model's state into a MapStyleListCollector bound to the map view. invoke builds a
 * fresh instance through create from the captured fields and starts it with invokeSuspend(Unit),
 * and label marks the one suspension point in each case.
 */
package app.pages

import p3.*
import app.drive.DriveStateFlow
import app.drive.DriveViewModel
import app.ui2.MapStyleListCollector
import com.mapbox.maps.MapView
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend body that either finishes a pending press interaction (case 0)
 * or keeps a [MapView] in sync with the drive state (case 1).
 */
class MapSyncCoroutine private constructor(
    val caseIndex: Int,
    var held: Any?,
    val first: Any?,
    val flag: Boolean,
    val second: Any?,
    completion: Continuation<Any?>?
) : a9.j_2(2, completion), (Any?, Any?) -> Any? {
    /**
     * 0 before the suspending call, 1 after it; any other value throws on resume.
     */
    var label = 0

    /**
     * Case 0 stores pressState in first, released in flag and the source in second; held starts
     * null and is set only just before suspending.
     */
    constructor(
        pressState: b1.k1_2<Any?>,
        released: Boolean,
        interactionSource: z.k?,
        completion: Continuation<Any?>?
    ) : this(0, null, pressState, released, interactionSource, completion)

    /**
     * Case 1 stores the view model in held, the map view in first and density in second, and never
     * reassigns held.
     */
    constructor(
        viewModel: DriveViewModel,
        view: MapView,
        flag: Boolean,
        density: p3.c_2,
        completion: Continuation<Any?>?
    ) : this(1, viewModel, view, flag, density, completion)

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (caseIndex) {
            0 -> {
                // Only first and second are copied, so a case 0 copy starts with held null and
                // label 0.
                val pressState = first as b1.k1_2<Any?>
                val interactionSource = second as z.k?
                MapSyncCoroutine(pressState, flag, interactionSource, completion as Continuation<Any?>)
            }
            else -> {
                val viewModel = held as DriveViewModel
                val mapView = first as MapView
                val density = second as p3.c_2
                MapSyncCoroutine(viewModel, mapView, flag, density, completion as Continuation<Any?>)
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope
        val continuation = p2 as Continuation<*>
        return when (caseIndex) {
            0 -> (create(scope, continuation) as MapSyncCoroutine).invokeSuspend(Unit)
            else -> (create(scope, continuation) as MapSyncCoroutine).invokeSuspend(Unit)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Any?): Any? {
        when (caseIndex) {
            0 -> {
                var pressState = first as b1.k1_2<Any?>
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On resume pressState is reloaded from held, which holds the same object, and
                    // is cleared only after the emit finished.
                    pressState = held as b1.k1_2<Any?>
                    t6.j0_2.K(result)
                    pressState.value = null
                } else {
                    t6.j0_2.K(result)
                    // A null press means nothing is emitted and nothing is cleared.
                    val press = pressState.value as z.m_2?
                    if (press != null) {
                        val interactionSource = second as z.k?
                        val interaction: z.j_2 = if (flag) z.n_2(press) else z.l_2(press)
                        // Without a source the press is still cleared, just without emitting
                        // anything.
                        if (interactionSource != null) {
                            held = pressState
                            label = 1
                            // If the emit completes without suspending, execution falls through
                            // and clears the press in this same call.
                            if (interactionSource.a(interaction, this) === suspended) {
                                return suspended
                            }
                        }
                        pressState.value = null
                    }
                }
                return Unit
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
                    // held is cast to DriveViewModel here because case 1 keeps the view model
                    // there; its state is wrapped with kind 7 and passed through x9.f0_2.i before
                    // collection.
                    val stateFlow = (held as DriveViewModel).state
                    val updates = x9.f0_2.i(DriveStateFlow(stateFlow, 7))
                    val mapView = first as MapView
                    val density = second as p3.c_2
                    val collector = MapStyleListCollector(mapView, flag, density)
                    label = 1
                    // Suspending here leaves label at 1, so the later resume returns Unit without
                    // collecting again.
                    if (updates.collect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }
}
