package app.drive

/** Direction icon of the next stop on the HUD, relative to the heading, or ARRIVE at the terminus. */
enum class StopStatus { STRAIGHT, SLIGHT_RIGHT, RIGHT, UTURN, LEFT, SLIGHT_LEFT, ARRIVE }
