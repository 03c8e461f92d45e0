package app.drive

/** The engine's map frame as the drive map's frame callback names it. */
typealias NavState = NavFrame
