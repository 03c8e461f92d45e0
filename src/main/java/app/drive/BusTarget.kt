package app.drive

import android.location.Location
import androidx.lifecycle.viewModelScope
import app.background.routeUpdateCoroutine
import app.guidance.BusNavUi
import app.guidance.GotoPlace
import app.guidance.RouteTrack
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * A place the bus is driven to (a go-to place), as its bus route is asked for: [id] is the
 * place's key, then after ':' the "lat,lng" the route goes to (only the key is logged).
 */
class BusTarget(val id: String, val title: String, val subtitle: String) {
    /** The bus route's track once one came; null before. */
    var track: RouteTrack? = null
    /** How often the route was asked for, and whether the server did not know the target. */
    val ask = Ask()

    /** What the server is sent as the destination ("lat,lng"). */
    val key: String get() = id.substringAfter(':')

    class Ask {
        var count: Int = 0
        var missing: Boolean = false
    }

    companion object {
        fun of(place: GotoPlace): BusTarget =
            BusTarget("${place.key}:${place.lat},${place.lng}", place.name, place.head)
    }
}

/**
 * Starts the bus route to [place] (the go-to drive): it becomes the current target, its card
 * shows the place while the route loads, and the route is asked for from the last fix (the first
 * one to come, when the drive starts without one), with a quick preview.
 */
fun DriveViewModel.startBusRoute(place: GotoPlace) {
    val target = BusTarget.of(place)
    currentTarget = target
    busNavState.value = BusNavUi(place.name, place)
    routeJob = viewModelScope.launch {
        val fix: Location = gpsFix.filterNotNull().first()
        val brg = fix.takeIf { it.hasBearing() }?.bearing?.roundToInt()
        routeUpdateCoroutine(true, this@startBusRoute, target, fix, brg)
    }
}
