package app.drive

import it.arriva.pilot.data.DevPoint
import it.arriva.pilot.data.Deviazione
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Keeps the replacement stops [points] of [deviation] in the store until [untilMs] (the job of
 * DeviationGeoSaver, the compiled form left out of the build); [completion] is the continuation
 * slot of R8's lambda, unused here.
 */
class DeviationGeoBlock(
    private val viewModel: DriveViewModel,
    private val deviation: Deviazione,
    private val points: List<DevPoint>,
    private val untilMs: Long,
    @Suppress("unused") private val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.store.putDevGeo(deviation.key, points, untilMs)
    }
}
