package app.map

import app.drive.Trip
import app.guidance.Destination
import app.guidance.NearStop
import app.guidance.RouteTrack
import it.arriva.pilot.data.Stop
import it.arriva.pilot.nav.StopPressFix

// The names TrackingAction reads on the guidance's types.

/** The normalized stop name a stop-press correction is kept under. */
val StopPressFix.stopKey: String get() = name
/** Where the stop stood before the correction moved it to (lat, lng). */
val StopPressFix.origLat: Double get() = sLat
val StopPressFix.origLng: Double get() = sLng

/** The track's own stop list, which a stop report edits in place. */
val RouteTrack.editableStops: MutableList<Stop> get() = stopList
/** The distance along the track of each of its points. */
val RouteTrack.pointOffsets: DoubleArray get() = cumulativeDistances
val RouteTrack.length: Double get() = totalLength

val NearStop.index: Int get() = idx
val NearStop.distance: Double get() = distM
fun NearStop.copy(distance: Double): NearStop = NearStop(idx, name, distance)

/** The place a dead run drives to; null for a transfer. */
val Trip.target: Destination? get() = goto
