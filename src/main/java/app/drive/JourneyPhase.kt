package app.drive

/** Where the driver is in a journey: at home, planning one, previewing a route, or driving it. */
enum class JourneyPhase { HOME, PLANNING, PREVIEW, DRIVING }
