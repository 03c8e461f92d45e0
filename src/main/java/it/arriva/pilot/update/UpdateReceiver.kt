/*
 * Turns PackageInstaller status broadcasts into UpdateManager state. On success it clears the
 * suspended flag and signals readiness. A pending confirmation is sent to the system screen only
 * when the user was notified and has not cancelled. Every failure is mapped to a short message
 * code and published as an error state on statusFlow. All the state lives in UpdateManager, which
 * this receiver only reads and writes.
 */
package it.arriva.pilot.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Parcelable
import android.util.Log
import app.crash.CrashReporter
import app.update.UpdateManager
import app.update.UpdateUiState
import app.update.UpdateUtils
import app.update.instance
import kotlinx.coroutines.launch

/**
 * Receives PackageInstaller status broadcasts for an app update and publishes the resulting
 * update state.
 */
class UpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Set up first so that a crash anywhere in this receiver is reported.
        CrashReporter.install(context)
        // Broadcasts without a status extra are ignored, so the STATUS_FAILURE default below never
        // applies to a missing key.
        if (!intent.hasExtra(PackageInstaller.EXTRA_STATUS)) return
        when (val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            PackageInstaller.STATUS_SUCCESS -> {
                // Install succeeded: clear the pending state.
                UpdateManager.suspended = false
                // runCatching stops a failing notification from crashing the receiver after the
                // install has already succeeded.
                runCatching { UpdateManager.notifyReady(context) }
            }
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // API 34 and later use the typed getter. Older levels cast the result, which gives
                // null if the extra is not an Intent.
                val confirmIntent = if (android.os.Build.VERSION.SDK_INT >= 34) {
                    intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Parcelable>(Intent.EXTRA_INTENT) as? Intent
                }
                // If there is no intent, the user was not notified, or the update was cancelled,
                // control falls through to clearing suspended and publishing state.
                if (confirmIntent != null && UpdateManager.notified && !UpdateManager.cancelled) {
                    runCatching {
                        // NEW_TASK is required because this is a receiver context, not an
                        // activity.
                        context.startActivity(confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }.onFailure {
                        // The confirmation screen could not be shown: fall back to publishing the state.
                        UpdateManager.suspended = false
                        UpdateManager.publishState()
                    }
                    // Returning here skips the reset below, so a successful launch leaves
                    // suspended unchanged.
                    return
                }
                UpdateManager.suspended = false
                UpdateManager.publishState()
            }
            else -> {
                // Abort / blocked / conflict / space / bad — general install error branch.
                Log.w("Updater", "install status $status: ${intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)}")
                UpdateManager.suspended = false
                val utils = UpdateUtils.instance
                val latest = UpdateManager.latestVersion
                // ABORTED maps to null and unknown statuses map to "install"; for example,
                // STATUS_FAILURE_STORAGE becomes "space".
                val message = when (status) {
                    PackageInstaller.STATUS_FAILURE_BLOCKED -> "blocked"
                    PackageInstaller.STATUS_FAILURE_INVALID -> "bad"
                    PackageInstaller.STATUS_FAILURE_CONFLICT -> "conflict"
                    PackageInstaller.STATUS_FAILURE_STORAGE -> "space"
                    PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> "old"
                    PackageInstaller.STATUS_FAILURE_ABORTED -> null
                    else -> "install"
                }
                // An aborted install, or an unknown latest version, publishes plain state instead
                // of an error.
                if (message == null || latest == null) {
                    UpdateManager.publishState()
                    return
                }
                // For an invalid package, the APK file for latest.versionCode is deleted. The
                // error state is still set below.
                if (message == "bad") UpdateManager.appContext?.let {
                    UpdateManager.apkFileFor(it, latest.versionCode).delete()
                }
                // When there is an app context, storageNowOrThrow runs on UpdateManager.scope and
                // no error state is set here. Without one, control falls through to the error
                // state.
                if (message == "space") UpdateManager.appContext?.let {
                    UpdateManager.scope.launch { UpdateManager.storageNowOrThrow(it, latest, message) }
                    return
                }
                // Every other code ends here as an error state with zero download progress,
                // carrying latest's versionName and notes.
                UpdateManager.statusFlow.value = UpdateUiState(
                    phase = "error",
                    version = latest.versionName,
                    downloadPercent = 0,
                    changelog = latest.notes,
                    message = message,
                )
            }
        }
    }
}
