package app.drive

// DriveViewModel's profile members that use savePinEdit (TripBackgroundJob.kt); apart from the
// view model so that it builds while that file does not.

/** Saves a PIN edited together with the matricola and records the edit. */
fun DriveViewModel.classifyProfileEdit(from: String, pin: String, to: String) {
    savePinEdit(pin, from, to)
}
