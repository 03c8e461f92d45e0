package app.guidance

/** TripSession's timer of the early-departure hint; it holds no state of its own yet. */
class EarlyHintTimer
