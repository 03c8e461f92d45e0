package app.drive

import android.app.Application
import app.update.UpdateManager

// DriveViewModel's members that go through the update manager; apart from the view model so that
// it builds while UpdateManager does not.

/**
 * Installs the downloaded update, outside a drive only: the APK of the latest version must be
 * in the updates folder.
 */
fun DriveViewModel.installUpdate(state: MapUiState) {
    if (state.phase == JourneyPhase.DRIVING) return
    val version = UpdateManager.latestVersion ?: return
    val context = getApplication<Application>()
    val file = UpdateManager.apkFileFor(context, version.versionCode)
    if (file.isFile) UpdateManager.install(context, file, version)
}
