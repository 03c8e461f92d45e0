package app.drive

/** The text of the prompt open over the drive (DialogsState.prompt). */
typealias DrivePrompt = String
