package app.drive

/** Turn towards the next stop, from its bearing relative to the heading, or the arrival there. */
enum class StopStatus { STRAIGHT, SLIGHT_RIGHT, RIGHT, UTURN, LEFT, SLIGHT_LEFT, ARRIVE }
