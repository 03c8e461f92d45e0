package app.drive

/*
 * The go-to drive ("Portami al deposito", GotoRouteAction kind 0): a place of the app's own
 * (GeoUtils.DEPOSITO) becomes a route of two stops, selected and driven at once.
 */

/** What the route panel shows of the line chosen: its directions, names, stops and whether it is done. */
data class LinePanel(
    val directions: List<String> = emptyList(),
    val lineName: String = "",
    val lineDescription: String = "",
    val destination: String = "",
    val departure: String? = null,
    val currentStop: String = "",
    val nextStop: String = "",
    val stops: List<Any> = emptyList(),
    val completed: Boolean = false,
)

/** A turno run waiting to start on its own when the driver reaches it (by its index in the turno). */
data class PendingAutoStart(val targetIndex: Int)

/**
 * Makes routes[index] the route on the map, with its stops and times, and the selection; an index
 * outside the routes does nothing.
 */
fun DriveViewModel.selectRoute(index: Int) {
    val data = routes.getOrNull(index) ?: return
    showRoute(data, index, data.ref.ifBlank { data.source })
}

/**
 * True starts the drive on the selected route from its first stop, marked in the store so a
 * restart finds it (and, on a go-to drive, asks for the bus route to its place); false ends the
 * drive.
 */
fun DriveViewModel.setNavigating(on: Boolean) {
    if (!on) {
        // The go-to place and its bus route end with the drive.
        gotoTarget = null
        currentTarget = null
        busNavState.value = null
        return endDrive()
    }
    val data = uiState.value.route.data ?: return
    store.markDriveStart(data.ref, data.direction)
    val start = destinationUpdater(data)
    updateState {
        start(copy(mode = DriveMode.DRIVING, title = data.title, trip = TripState(route = data, stopIndex = 0, nextStopId = data.stops.firstOrNull()?.id)))
    }
    // A go-to drive follows the bus route to its place (GotoRouteAction sets the place first).
    gotoTarget?.let { startBusRoute(it) }
}
