package app.guidance

/** Where the trip stands against its route: not decided yet, driving to the start, or on the line. */
enum class TrackMode { PENDING, APPROACH, LINE }
