package app.drive

/** Name the map's cards use for the stop picked on the map ([StopsState.current]). */
typealias PlaceMarker = it.arriva.pilot.data.Stop
