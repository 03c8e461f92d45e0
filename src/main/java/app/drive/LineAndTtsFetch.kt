package app.drive

import app.offline.TtsCache
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.ttsBytes
import kotlinx.coroutines.CoroutineScope

/**
 * Background fetch task. Kind 0 fetches the line named by [text]; other kinds
 * cache the TTS audio for [text] and return 0 (cached), 1 (download failed)
 * or 2 (could not be stored).
 */
public class LineAndTtsFetch(
    private val text: String,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        0 -> ArrivaApi.lineFetch(text)
        else -> prefetchTts()
    }

    private suspend fun prefetchTts(): Int {
        // An entry already cached counts as success and skips the network.
        if (TtsCache.lookup(text) != null) {
            return 0
        }
        val (status, bytes) = ArrivaApi.ttsBytes(text)
        // A non-200 status or a missing body both return 1; nothing is stored.
        if (status != 200 || bytes == null) {
            return 1
        }
        return if (TtsCache.store(text, bytes)) 0 else 2
    }
}
