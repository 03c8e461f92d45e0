package app.connection

import app.background.PendingUploadTask
import app.crash.CrashReporter
import app.crash.toEventPayloads
import app.update.UpdateUiState
import it.arriva.pilot.data.Store
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

/**
 * Runs one of several fixed actions chosen by caseIndex, casting payload to the type that case
 * expects. A payload of the wrong type throws ClassCastException. The group's library kinds and
 * those on classes no file holds are not here (see README); any other index returns Unit.
 */
internal class LambdaDispatcher(
    private val caseIndex: Int,
    private val payload: Any?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (caseIndex) {
            6 -> {
                val list = payload as List<*>

                // The list needs at least three elements, and the third must be an Int, or this
                // throws.
                return list[2] as Int
            }

            11 -> {
                val storeRef = payload as Store

                val lock = CrashReporter.lock
                // Taken before the try; every Throwable is caught, so the unlock below is always
                // reached.
                lock.lock()
                try {
                    val items = storeRef.getPendingCrash().toEventPayloads("start")
                    // With nothing pending, no upload runs.
                    if (!items.isEmpty()) {
                        val uploaded = runBlocking(EmptyCoroutineContext, PendingUploadTask(items, null, 4))
                        // The pending crash is cleared only after a successful upload, so a failed
                        // upload keeps it for the next start.
                        if (uploaded) {
                            storeRef.clearPendingCrash()
                            items.size
                        }
                    }
                } catch (exception: Throwable) {
                    // a failed upload leaves the crash pending
                }
                lock.unlock()
                return Unit
            }

            19 -> run {
                val slider = payload as (String) -> Any?

                slider.invoke("")
                return Unit
            }

            21 -> run {
                val state = payload as UpdateUiState

                val factor = state.pct
                // Clamped before scaling: 42 gives 0.42, 150 gives 1.0 and -5 gives 0.0.
                return factor.coerceIn(0, 100) / 100.0f
            }
        }
        return Unit
    }
}
