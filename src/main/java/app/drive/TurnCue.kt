package app.drive

/** Direction cue of the next stop carried in the trip state; the same values as [StopStatus]. */
typealias TurnCue = StopStatus
