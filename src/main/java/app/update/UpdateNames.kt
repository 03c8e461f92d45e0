package app.update

/** The update state under the names the install receiver uses. */
fun UpdateUiState(phase: String, version: String, downloadPercent: Int, changelog: List<String>, message: String): UpdateUiState =
    UpdateUiState(state = phase, versionName = version, pct = downloadPercent, notes = changelog, err = message)
