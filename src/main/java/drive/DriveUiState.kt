package drive

/** The map screens' name for the view model's state. */
typealias DriveUiState = app.drive.MapUiState

/** The map screens' name for the screen mode. */
typealias DriveMode = app.drive.DriveMode
