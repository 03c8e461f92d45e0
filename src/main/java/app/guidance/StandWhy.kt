package app.guidance

/** Why the vehicle is reported as standing still. */
enum class StandWhy {
    /** The phone's location is off. */
    SLEEP,
    IDLE,
    STANCE,
}
