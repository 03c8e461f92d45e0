package app.nav

import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Marks a cached voice clip as just used (its modification time becomes now), so pruning by age
 * keeps the clips that are still spoken. A file that is gone is left alone.
 */
class CacheMaintenance(private val file: File) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (file.isFile) file.setLastModified(System.currentTimeMillis())
    }
}
