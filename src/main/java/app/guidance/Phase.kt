package app.guidance

/** The approach controller's phase; the same states as [TrackMode]. */
typealias Phase = TrackMode
