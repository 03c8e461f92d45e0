package app.drive

/** Names other screens and tasks use for [DriveViewModel]. */
typealias GuideViewModel = DriveViewModel
typealias PilotViewModel = DriveViewModel
