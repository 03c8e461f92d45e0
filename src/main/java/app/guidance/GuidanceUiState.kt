package app.guidance

/** The trip screen's overlay state under the name the drive's alert overlay gives it. */
typealias GuidanceUiState = B71Ui
