package app.guidance

import app.client.callback.PathCursor

/** A hazard ahead as the alert queue names it; the tree declares it as [HazardAhead]. */
typealias HazardAlert = HazardAhead

/** The hazard itself. */
val HazardAhead.hazard get() = h

/** The hazards of the alert queue as AlertDispatcher names them; the tree declares them as [ItemBuffer]. */
typealias HazardTracker = ItemBuffer

val ItemBuffer.hazards get() = items
val ItemBuffer.reasons get() = labels
val ItemBuffer.size get() = count

/** Appends [n] to [list], creating the list when it is null. */
fun ItemBuffer.Companion.append(list: ArrayList<HazardAhead>?, n: HazardAhead): ArrayList<HazardAhead> = addItem(list, n)

/** The camera of the alert. */
val CameraAlert.camera get() = cam

/** The speed limit zones of the alert queue as AlertDispatcher names them. */
val LimitState.zones get() = limits
val LimitState.warned get() = visited
var LimitState.cursor: Int
    get() = position
    set(v) { position = v }
var LimitState.lastZone: Int
    get() = current
    set(v) { current = v }
var LimitState.lastUpdateMs: Long
    get() = lastMillis
    set(v) { lastMillis = v }
var LimitState.overSinceMs: Long
    get() = startMillis
    set(v) { startMillis = v }
var LimitState.underSinceMs: Long
    get() = totalMillis
    set(v) { totalMillis = v }

/** One zone: from, to (metres along the route) and its limit in km/h. */
val SpeedLimit.start get() = from
val SpeedLimit.end get() = to
val SpeedLimit.limit get() = kmh

/** The terminus announcement's state: armed on a long enough route, done once said or too late. */
val DistanceCheck.armed get() = farAway
val DistanceCheck.cum get() = distance
var DistanceCheck.done: Boolean
    get() = pending
    set(v) { pending = v }

/** The school zones of the alert queue: their offsets, cluster numbers, clusters said, how many said. */
val PathCursor.cums get() = data as DoubleArray
val PathCursor.ids get() = keys as IntArray
@Suppress("UNCHECKED_CAST")
val PathCursor.seen get() = extra as HashSet<Int>
var PathCursor.count: Int
    get() = index
    set(v) { index = v }

/** The same as HazardSkipCheck names it. */
val PathCursor.shownCount get() = index
val PathCursor.cumulative get() = data
val PathCursor.shownIds get() = extra

/** What the alert queue does with the terminus announcement on one update. */
enum class BreakMode { NONE, SAY, SKIP }

/** Distance as the HUD shows it ("350 m", "1,2 km"). */
fun formatDistance(meters: Double): String = GeoUtils.formatDistance(meters)

/** The route's speed limit zones as the alert queue names them. */
val RouteTrack.speedLimits get() = limits

/** The bus's place along the route, metres from its start (the trackers' name for [TripState.progress]). */
var TripState.cum: Double
    get() = progress
    set(v) { progress = v }
