package app.media

import app.drive.LineAndTtsFetch
import app.io.Streams
import app.spec.QueryHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * awaitAll throws as soon as any fetch fails; on success, results keep the order of items.
 */
internal class SynthesisCoroutine(
    private val items: List<String>,
) {

  /** Starts a fetch for each item in [scope] and awaits all results. */
  suspend fun synthesize(scope: CoroutineScope) =
      items
          .map { LineAndTtsFetch(it) }
          .map { scope.async(block = it) }
          .awaitAll()

  suspend fun process(handle: QueryHandle) {
    Streams.process(items, handle)
  }
}
