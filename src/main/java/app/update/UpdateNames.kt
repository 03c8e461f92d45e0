package app.update

import android.content.Context
import it.arriva.pilot.data.AppVersion

/** The update state under the names the install receiver uses. */
fun UpdateUiState(phase: String, version: String, downloadPercent: Int, changelog: List<String>, message: String): UpdateUiState =
    UpdateUiState(state = phase, versionName = version, pct = downloadPercent, notes = changelog, err = message)

/** One download run of [version], reporting percent progress; ends with its outcome. */
internal operator fun ApkDownloader.invoke(context: Context, version: AppVersion, onProgress: suspend (Int) -> Unit): suspend () -> UpdateError =
    { download(context, version, onProgress) }
