package app.guidance

/**
 * The stop report's name (TrackingAction, "bandierina") for the builder of the trip's timetable:
 * when a stop moves along the route, the engine's timetable is built again from the new offsets,
 * the stops' times and where those times come from, as the engine builds it at the trip's start.
 */
typealias StopTimeline = StopTimeTable
