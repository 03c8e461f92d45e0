package app.guidance

/** Tone of an alert: RED for a blocking hazard, AMBER for a caution. */
enum class AlertLevel { RED, AMBER }
