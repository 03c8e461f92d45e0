package app.drive

/** What the map screen shows: the home view, a route preview, or the drive. */
enum class DriveMode { HOME, PREVIEW, DRIVING }

/** Name some screens use for [DriveMode]. */
typealias DriveMode2 = DriveMode
