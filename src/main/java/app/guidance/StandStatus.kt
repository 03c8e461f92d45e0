package app.guidance

/** When the vehicle started standing still and when the stand (or trip) started; 0 when unknown. */
data class StandStatus(val stillSinceMs: Long, val startedAtMs: Long)
