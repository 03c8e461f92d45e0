package app.guidance

/** Offsets of the stops along the route in metres, -1 for a stop not on the path; see [RouteTrack.stopOffsets]. */
val RouteTrack.stopPositions: DoubleArray get() = stopOffsets
