package app.drive

import androidx.lifecycle.viewModelScope
import app.lazy2.previewRefresh
import app.ui2.RouteRefreshCoroutine
import it.arriva.pilot.data.LineRefresh
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Run
import it.arriva.pilot.data.TurnoRun
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * Lines: the line of a run picked among the direct runs is loaded for each of its directions,
 * kept on the phone under "<ref>-<direction>" (files/lines, Store.cacheLine), shown with its
 * stops and saved among the lines (SaveLineAction). The saved lines are refreshed at start-up
 * (LineRefresher) through refreshLine.
 */

/**
 * Opens [run] of the direct runs (RunActionCallback): earlier route work is cancelled and the
 * run's line is loaded, shown and saved (see [openRun]). A run with its departure (a direct run to
 * a place found, a special run) then goes on to the route preview on the map, ready for "Avvia",
 * as a run of the turno does (onRunTap); a line asked for by its code stays with its stops.
 */
fun DriveViewModel.startRun(run: Run, turnoRun: TurnoRun? = null, autoSave: Boolean = false) {
    routeJob?.cancel()
    routeJob = viewModelScope.launch {
        if (!openRun(run, turnoRun, autoSave) || run.depTime.isBlank()) return@launch
        showPreview("Linea ${run.ref} \u00B7 ${run.depTime}")
    }
}

/**
 * The route loaded shows as the route preview on the map, under [title]. Its phase, the line
 * section's direction labels (one per direction loaded), zone and terminus card run through
 * RouteInfoUpdater; the section's deviazioni are the stops that the line's deviations suppress.
 */
fun DriveViewModel.showPreview(title: String) {
    val loaded = routes
    updateState {
        val stops = ArrayList(details.deviazioni.flatMap { it.soppresse })
        RouteInfoUpdater(loaded, loaded.size > 1, true, title, stops, emptyMap()).invoke(copy(mode = DriveMode.PREVIEW, title = title))
    }
    // Once the preview stands, its line's deviations show over it (previewRefresh).
    val index = uiState.value.route.index
    activeIndex = index
    viewModelScope.launch { previewRefresh(this@showPreview, index) }
}

/**
 * Makes data the route on the map (its stops, path and times, as a new version) and the selection at
 * index; its deviations not hidden by the driver become the line's deviations, with when each was
 * confirmed.
 */
internal fun DriveViewModel.showRoute(data: RouteData, index: Int, routeId: String) {
    val hidden = store.hiddenDeviazioni()
    val confirmed = store.confirmedDeviazioni()
    updateState {
    copy(
        route = RouteState(
            data = data,
            version = route.version + 1,
            stops = data.stops,
            path = data.path,
            departure = data.departure,
            arrival = data.arrival,
            index = index,
        ),
        selection = SelectionState(index = index, routeId = routeId),
        details = details.copy(deviazioni = data.deviazioni.filter { it.key !in hidden }, confirmations = confirmed),
    )
    }
}

/**
 * Loads the line of [run]: the outward direction ("A") by the run's line, or, for a run with its
 * departure outside the turno (a direct run, a special run), by its plan, which is that run with
 * its own departure, times and stops; the return ("R") by its return plan when it has one. Each
 * is asked of the server and kept; when the server cannot give it, the copy kept on the phone
 * serves. The first direction becomes the route on the map with its
 * stops, and SaveLineAction records the plan ids and saves the line. When no direction can be had,
 * nothing is shown and the driver is told the run did not load. True when the run was shown.
 */
suspend fun DriveViewModel.openRun(run: Run, turnoRun: TurnoRun?, autoSave: Boolean): Boolean {
    val directions = if (run.ritornoPlanId.isNullOrBlank()) listOf("A") else listOf("A", "R")
    val plan = run.planId?.takeIf { it.isNotBlank() && run.depTime.isNotBlank() && turnoRun == null }
    val loaded = ArrayList<RouteData>()
    for (dir in directions) {
        val key = "${run.ref}-$dir"
        val name = if (dir == "R") run.ritornoPlanId!! else plan ?: run.ref
        refreshLine(key, name, dir, apply = false)
        // The copy kept on the phone, fresh or not, decoded (null when none is kept).
        @Suppress("UNCHECKED_CAST")
        val load = CachedLineLoader(this, key, null, 0) as suspend CoroutineScope.() -> Any?
        val route = withContext(Dispatchers.Default, load) as RouteData? ?: continue
        // The return leg is the return plan's line, run the other way.
        loaded += if (route.direction == dir) route else route.copy(direction = dir)
    }
    val first = loaded.firstOrNull()
    if (first == null) {
        // Told as a run that cannot be retried from the home (ShowErrorAction kind 0).
        ShowErrorAction(this, false).invoke()
        return false
    }
    routes = loaded
    showRoute(first, 0, first.ref)
    SaveLineAction(this, loaded, turnoRun, autoSave, run).invoke()
    return true
}

/**
 * Asks the server for line [name] and keeps the answer under [key] when it decodes to a route
 * with a path. With [apply], the shown route of direction [dir] is replaced by
 * the fresh one. An unchanged line (304 with a kept copy) counts as refreshed; false when the
 * server gave no line.
 */
suspend fun DriveViewModel.refreshLine(key: String, name: String, dir: String, apply: Boolean): Boolean {
    val answer = LineAndTtsFetch(name, 0).invoke(viewModelScope) as Pair<*, *>
    val code = answer.first as Int
    val body = answer.second as String?
    when (LineRefresh.outcome(code, body != null, store.hasCachedLine(key))) {
        LineRefresh.UNCHANGED -> return true
        LineRefresh.FAILED -> return false
    }
    // Decoded and kept under key when its path has at least two points (CacheLineLambda kind 1).
    @Suppress("UNCHECKED_CAST")
    val keep = CacheLineLambda(body!!, this, key, null, 1) as suspend CoroutineScope.() -> Any?
    val fresh = withContext(Dispatchers.Default, keep) as RouteData? ?: return false
    // A line without a path of at least two points was not kept.
    if (fresh.path.size < 2) return false
    if (apply) {
        val shown = routes
        val i = shown.indexOfFirst { it.direction == dir }
        if (i >= 0) {
            routes = shown.toMutableList().also { it[i] = if (fresh.direction == dir) fresh else fresh.copy(direction = dir) }
        }
    }
    return true
}

/** RouteRefreshCoroutine's name for [DriveViewModel.generation]: a refresh asked in an earlier trip is dropped. */
val DriveViewModel.currentPhase: Int get() = generation

/**
 * Refreshes the return leg kept at routes[index] from the server by its line [ref]
 * (RouteRefreshCoroutine variant 3): the fresh one replaces it, with its times, only while the
 * drive is still in [phase] (the currentPhase when asked), as when an outward run ends and its
 * return comes next.
 */
suspend fun DriveViewModel.loadReturnRoute(ref: String, phase: Int, index: Int) =
    RouteRefreshCoroutine(ref, this, phase, index).run()

