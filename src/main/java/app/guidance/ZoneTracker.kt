/*
 * Holds mutable zone-tracking state for a fixed list of zones, with no methods.
 */
package app.guidance

class ZoneTracker(val zones: List<DevZone>) {
    val seenZones = HashSet<DevZone>()
    var currentZone: DevZone? = null
    
    val activeZones = HashSet<DevZone>()
    
    var lastDistance = 0.0
    var enterTime = 0L
    var exitTime = 0L
}
