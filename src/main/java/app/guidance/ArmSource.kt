package app.guidance

/** Where a roundabout arm layout came from. */
enum class ArmSource { SERVER, PATH, NONE }
