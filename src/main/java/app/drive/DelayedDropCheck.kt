/*
 * Waits up to six seconds for a deviation to start. It then re-checks the map state and either
 * starts the deviation or logs why the start was dropped.
 */
package app.drive

import it.arriva.pilot.data.Deviazione
import app.nav.NavLog
import kotlinx.coroutines.withTimeoutOrNull

suspend fun GuideViewModel.delayedDropCheck(
  nowMs: Int, dirIndex: Int, forced: Boolean, deviation: Deviazione
) {
  // A timeout returns null rather than throwing, so the checks below run either way.
  withTimeoutOrNull(6000L) { awaitDeviationStart(deviation) }
  val s = uiState.value; val why: String?
  // The first condition that no longer holds is logged as the reason the start was dropped
  when {
    nowMs != activeIndex -> why = "open"
    s.phase != MapPhase.PREVIEW -> why = "screen"
    s.route.dirIdx != dirIndex -> why = "dir"
    !visible -> why = "background"
    s.route.showDeviazioni -> why = "notice"
    _deviationState.value.askNo != null -> why = "askNo"
    else -> why = null
  }
  if (why == null) {
    loading = true; startDeviation(forced)
  } else NavLog.logEvent(
    "dev2", mapOf("a" to "start-dropped", "n" to deviation.id, "why" to why), false
  )
}
