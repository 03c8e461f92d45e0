package app.drive

import it.arriva.pilot.data.DevPoint
import it.arriva.pilot.data.Deviazione
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The block that keeps the replacement stops [points] of [deviation] in the store until [untilMs]:
 * DeviationGeoSaver, R8's suspend lambda for it (a SuspendLambda of arity 2, which is what a
 * `suspend CoroutineScope.() -> Unit` is at run time), under the name its Kotlin caller uses.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun DeviationGeoBlock(
    viewModel: DriveViewModel,
    deviation: Deviazione,
    points: List<DevPoint>,
    untilMs: Long,
    completion: Continuation<*>?,
): suspend CoroutineScope.() -> Unit =
    DeviationGeoSaver(viewModel, deviation, ArrayList(points), untilMs, completion) as suspend CoroutineScope.() -> Unit
