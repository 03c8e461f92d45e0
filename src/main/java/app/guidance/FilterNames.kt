package app.guidance

/*
 * The names LocationProcessor gives the members of the filters its navigator holds.
 */

/** The filtered progress, metres along the line; negative: unset. */
var PositionFilter.position: Double
    get() = filtered
    set(value) { filtered = value }

/** The progress fed last; negative: unset. */
var PositionFilter.previousPosition: Double
    get() = lastPosition
    set(value) { lastPosition = value }

/** The dwell latch is on. */
val DwellDetector.engaged: Boolean get() = active
