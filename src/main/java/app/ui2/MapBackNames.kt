package app.ui2

import app.drive.DriveMode
import app.drive.DriveViewModel
import app.drive.Home
import app.drive.JourneyPhase
import app.guidance.Dev2UiState
import kotlinx.coroutines.flow.MutableStateFlow

/*
 * What MapBackHandler closes, one layer a back press, on the view model and its states.
 */

/** The prompt asking whether to close the guide (dialogs.prompt). */
const val CLOSE_GUIDE_PROMPT = "Chiudi la guida?"

/** The detour whose way back to the route the deviation panel shows (its phase "return"); null when none. */
val Dev2UiState.returnMode: String? get() = phases.entries.firstOrNull { it.value == "return" }?.key

/** A search is open over the map: a destination typed, or the sign codes' search. */
val Home.searchActive: Boolean get() = query.isNotBlank() || codiciQuery != null

/** MutableStateFlow.setValue, under its shrunk name. */
fun <T> MutableStateFlow<T>.j(value: T) {
    this.value = value
}

/** StateFlowImpl.updateState(expected, new), under its shrunk name: a null [expected] sets [value] whatever the flow holds. */
fun <T> MutableStateFlow<T>.k(expected: T?, value: T): Boolean {
    if (expected == null) {
        this.value = value
        return true
    }
    return compareAndSet(expected, value)
}

/** Back home from the map asked for there (no route on it): the home cover hides the switch. */
fun DriveViewModel.clearStatus() {
    showHomeCover.value = true
    clearRoute()
    mapRequested.value = false
    updateState { copy(mode = DriveMode.HOME, phase = JourneyPhase.HOME, title = "") }
}

/** From a detour's way back to the trip's own route on the map. */
fun DriveViewModel.retrieveDirections2() = updateState {
    copy(route = route.copy(data = trip.route ?: route.data, version = route.version + 1))
}

/** Closes the search over the map: its text and the sign codes' search. */
fun DriveViewModel.closeSearch() {
    searchText.value = ""
    updateState { copy(home = home.copy(query = "", codiciQuery = null)) }
}

/** Opens or closes the question whether to close the guide. */
fun DriveViewModel.askClose(open: Boolean) = updateState {
    copy(dialogs = dialogs.copy(prompt = if (open) CLOSE_GUIDE_PROMPT else null))
}

/** Clears the place typed for the drive; the search field's text too unless [keepText]. */
fun DriveViewModel.clearHomeQuery(keepText: Boolean) {
    if (!keepText) searchText.value = ""
    updateState { copy(home = home.copy(query = "")) }
}

/** Leaves the route preview for home, as the map asked for from home closes. */
fun DriveViewModel.stopNavigation2() = clearStatus()
