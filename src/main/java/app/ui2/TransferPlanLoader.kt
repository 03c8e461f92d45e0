package app.ui2

import androidx.compose.runtime.MutableState
import app.drive.DriveViewModel
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.isTransfer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

internal class TransferPlanLoader(
    private val run: TurnoRun,
    private val repository: DriveViewModel
) : (Any?, Any?) -> Any? {
    /**
     * The form the home's next run builds it in (TurnoRunItem): produceState's producer, a suspend
     * lambda of arity [arity] with its [completion], run on the produced state.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(run: TurnoRun, repository: DriveViewModel, completion: Continuation<*>?, arity: Int) : this(run, repository)

    /** The producer's body (scope: the produced state; continuation: the caller's). */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        val body: suspend (MutableState<String?>) -> Unit = { load(it) }
        return (body as (Any?, Any?) -> Any?).invoke(scope, continuation)
    }

    suspend fun load(state: MutableState<String?>) {
        // A planId on a non-transfer run is ignored.
        val planId = run.planId?.takeIf { run.isTransfer }
        val digits = if (planId != null) {
            withContext(Dispatchers.IO) {
                repository.loadPlanName(planId)
            }
        } else {
            null
        }
        // Always written, so a run without a plan clears any earlier name to null.
        state.value = digits
    }
}
