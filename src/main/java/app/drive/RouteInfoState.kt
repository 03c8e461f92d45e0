package app.drive

import it.arriva.pilot.data.RouteData

/**
 * copy() and equals share the same devConfirmed and devSkip instances, so mutating one copy
 * changes the other.
 */
data class Line(
    val route: RouteData?,
    val dirLabels: List<String>, val dirIdx: Int,
    val zone: String,
    val runDep: String, val runArr: String,
    val runDurationMin: Int?,
    val retDep: String, val retArr: String,
    val deviazioni: List<String>,
    val showDeviazioni: Boolean,
    val devConfirmed: MutableMap<String, String>,
    val devSkip: MutableSet<String>,
    val devSubs: List<String>,
    val devBanner: String,
    val devHasZone: Boolean,
    val cartelloCode: String,
    val cartelloName: String,
    // The preview's terminus card (RouteInfoUpdater): shown for a round trip outside the preview, with its values.
    val showCapolinea: Boolean = false,
    val capolineaOk: Map<String, Extra> = emptyMap(),
)

/** A value of the terminus card's capolineaOk; no file tells its members, so it has none. */
class Extra
