/*
 * Starts a batch of chained media players once all of them are prepared, then refreshes their
 * cached files and records the utterance. Each callback bumps the shared ready counter under the
 * service lock. Only the callback that brings the count to players.size chains and starts
 * playback, and a changed service generation drops the batch.
 */
package app.media

import android.media.MediaPlayer
import android.os.SystemClock
import app.nav.CacheMaintenance
import app.offline.TtsCache
import kotlinx.coroutines.launch

internal class MediaPreparedListener(
    private val service: SpeechAnnouncer,
    private val nonce: Int,
    private val players: ArrayList<MediaPlayer>,
    private val item: Utterance,
    private val ids: List<String>,
    private val watchdog: LoadTask,
    private val ready: IntArray,
    private val utteranceId: String,
) : MediaPlayer.OnPreparedListener {

  override fun onPrepared(mp: MediaPlayer) {
    synchronized(service) {
      if (nonce != service.generation) return
      ready[0]++
      if (ready[0] < players.size) return
      service.mainHandler.removeCallbacks(watchdog)
      if (!service.isStillCurrent(item, nonce)) return
      try {
        for (index in 0 until players.size - 1) {
          players[index].setNextMediaPlayer(players[index + 1])
        }
        players[0].start()
      } catch (e: Exception) {
        service.dropCachedFiles(item, ids)
        return
      }
      for (id in ids) {
        val file = TtsCache.files[TtsCache.keyFor(id)] ?: continue
        TtsCache.scope.launch(block = CacheMaintenance(file))
      }
      synchronized(service) {
        service.queue.record(item, utteranceId, SystemClock.elapsedRealtime())
      }
    }
  }
}
