package app.drive

import androidx.lifecycle.viewModelScope
import it.arriva.pilot.data.RouteData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * While the end card offers the turno's next run, that run's route is loaded through the
 * EndCardRouteLoader; the names it reads.
 */

/** The next run offered on the end card (drive.nextRun, which VoiceGuide.refresh puts there); null when none. */
var DriveViewModel.endCard: NextTurnInfo?
    get() = uiState.value.drive.nextRun
    set(card) {
        nextRun = card
        updateState { copy(drive = drive.copy(nextRun = card)) }
    }

/** The end card's run number. */
val NextTurnInfo.runNumber: Int get() = turnNo

/** The card with its route's load state: 0 loaded ([NextTurnInfo.ready]), else still loading. */
fun NextTurnInfo.copy(loadState: Int): NextTurnInfo = copy(ready = loadState == 0)

/** The end card's action of [kind] on [card], posted to the screens (1: its route is loaded). */
data class EndCardActions(val card: NextTurnInfo, val kind: Int)

/**
 * The line [ref] in direction [dir] as the runs load theirs (openRun): asked of the server and kept
 * under "<ref>-<dir>", else the copy kept on the phone; null when neither. [routeId] (the run's
 * plan) and [skip] are not read: the line is asked by its ref.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun DriveViewModel.fetchRoute(routeId: String?, ref: String, dir: String, skip: Set<Int>): RouteData? {
    val key = "$ref-$dir"
    refreshLine(key, ref, dir, apply = false)
    @Suppress("UNCHECKED_CAST")
    val load = CachedLineLoader(this, key, null, 0) as suspend CoroutineScope.() -> Any?
    return withContext(Dispatchers.Default, load) as RouteData?
}

/**
 * At the terminus, once the end card offers the next run of the turno: its route is loaded for the
 * card (a new generation, so a load of an earlier card is dropped).
 */
fun DriveViewModel.loadEndCardRoute() {
    val card = endCard ?: return
    val run = uiState.value.drive.turno?.runs?.firstOrNull { it.n == card.runNumber } ?: return
    val gen = (endCardGeneration ?: 0) + 1
    endCardGeneration = gen
    endCardRoute = null
    endCardReady = false
    val index = activeIndex
    viewModelScope.launch { EndCardRouteLoader(this@loadEndCardRoute, run.planId, run, index, gen).load() }
}
