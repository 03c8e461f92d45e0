package app.drive

/**
 * Immutable screen state: change it with copy() so equality sees a new value. The defaults
 * describe the first, empty screen, where fromLat and fromLng stay null.
 */
data class Home(
    val showNovita: Boolean = false,
    val query: String = "",
    val places: List<Any> = emptyList(),
    val hint: String = "Scrivi un paese: vedi le corse dirette",
    val busy: Boolean = false,
    val planLines: List<Any> = emptyList(),
    val planRuns: List<Any> = emptyList(),
    val runTab: Int = 0,
    val planDay: String = "today",
    val planTo: String = "",
    val recents: List<Any> = emptyList(),
    val savedOffline: List<Any> = emptyList(),
    val turnoBusy: Boolean = false,
    val turnoError: String = "",
    val gpsActive: Boolean = false,
    val fromLabel: String = "",
    val fromLat: Double? = null,
    val fromLng: Double? = null,
    val loadMsg: String = "",
    val loadStage: Int = 0,
    val loadStages: List<Any> = emptyList(),
    val loadTitle: String = "",
    val codiciQuery: String? = null,
    val resumeRef: String = "",
    val resumeDir: String = "",
    // home: the turno and its skipped runs as the home's list (HomeListContent) reads them; updateHome fills them.
    val turno: it.arriva.pilot.data.Turno? = null,
    val runProgress: Set<Int> = emptySet(),
    // home: the update notice at the list's head (HomeListContent, ComposeLambda kind 5); the update flow fills it.
    val update: app.update.UpdateUiState = app.update.UpdateUiState(),
)

/** The state with the home no longer busy (a load that failed ends its wait). */
fun notBusy(state: MapUiState): MapUiState = state.copy(home = state.home.copy(busy = false))
