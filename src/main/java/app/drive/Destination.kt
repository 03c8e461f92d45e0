package app.drive

import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.RecentDest
import it.arriva.pilot.data.Run

/*
 * The destination of the home screen: a place found by the search, or a recent destination,
 * becomes the destination whose direct runs are listed, urban lines and extra-urban runs apart,
 * and goes to the top of the recent destinations.
 */

/**
 * Makes [dest] the destination: it goes to the top of the recent destinations, and today's direct
 * runs to it (from the origin, when one is set) are asked for. Urban runs are listed as lines,
 * the others as runs; without an answer both lists stay empty and the hint says why.
 */
suspend fun DriveViewModel.planTo(dest: RecentDest) {
    store.addRecent(dest)
    updateState {
        copy(
            home = home.copy(planTo = dest.label, busy = true, recents = store.recents(), places = emptyList()),
            search = search.copy(destination = dest.label),
        )
    }
    val from = uiState.value.home
    val answer = ArrivaApi.runs(
        dest.lat, dest.lng, dest.label,
        fromLat = from.fromLat, fromLng = from.fromLng, from = from.fromLabel,
        query = from.query,
    )
    val runs: List<Run> = answer.runs
    val urban = runs.filter { it.urban }
    val extra = runs.filterNot { it.urban }
    updateState {
        copy(
            home = home.copy(
                busy = false,
                // One row a line: an urban line runs often, so its runs are not listed one by one.
                planLines = urban.distinctBy { it.ref },
                planRuns = extra,
                planDay = answer.day,
                // The tab that has something to show: urban lines first.
                runTab = if (urban.isEmpty() && extra.isNotEmpty()) EXTRAURBAN_TAB else URBAN_TAB,
                hint = if (answer.error != null) "Senza rete: riprova più tardi" else home.hint,
            ),
        )
    }
}

/** Tabs of the direct-runs list. */
const val URBAN_TAB = 0
const val EXTRAURBAN_TAB = 1

/** Shows the urban lines of the destination. */
fun DriveViewModel.showUrbanLines() = updateState { copy(home = home.copy(runTab = URBAN_TAB)) }

/** Shows the extra-urban runs of the destination. */
fun DriveViewModel.showExtraurbanLines() = updateState { copy(home = home.copy(runTab = EXTRAURBAN_TAB)) }
