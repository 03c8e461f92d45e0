package app.update

/** The update state under the name the home's update notice (AppComponents.kt) gives it. */
typealias UpdateInfo = UpdateUiState

/** [UpdateUiState.versionName] as the update notice reads it. */
val UpdateUiState.version: String get() = versionName

/** [UpdateUiState.err], the reason of an "error" state. */
val UpdateUiState.error: String get() = err

/** [UpdateUiState.pct], the download's percentage. */
val UpdateUiState.progress: Int get() = pct

/** [UpdateUiState.needMb], the megabytes to free. */
val UpdateUiState.neededMb: Int get() = needMb
