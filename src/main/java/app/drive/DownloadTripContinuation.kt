package app.drive

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation
import mapping.ValueConverter

/**
 * The view model's background jobs started by NavCollector, chosen by [kind] (R8's merged suspend
 * lambda group; [completion] is its continuation slot, unused here).
 * - 21, the idle job: after two minutes, if still driving, the idle gate goes up
 *   (LocationSearchTask kind 0); each new emission restarts it.
 * - 16, the check after the voice went missing: a minute later the prompt goes and the check may
 *   run again.
 */
class DownloadTripContinuation(
    private val kind: Int,
    private val viewModel: DriveViewModel,
    @Suppress("unused") private val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            21 -> LocationSearchTask(viewModel, "idle", 0).invoke()
            16 -> {
                delay(VOICE_CHECK_MS)
                viewModel.updateState {
                    if (dialogs.prompt == ValueConverter.VOICE_MISSING) copy(dialogs = dialogs.copy(prompt = null)) else this
                }
                viewModel.closing = false
            }
            else -> throw IllegalArgumentException("DownloadTripContinuation kind $kind")
        }
    }

    private companion object {
        const val VOICE_CHECK_MS = 60_000L
    }
}
