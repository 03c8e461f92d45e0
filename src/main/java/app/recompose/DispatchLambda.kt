/*
 * Packs three untyped captures and a kind code into one zero-argument function. invoke casts the
 * captures to the types the chosen kind needs and runs that body. Kinds 9 and 11 open system
 * settings for the app's own package or request location permission, kind 10 runs a callback and
 * then hands a TurnoRun to the view model, and kind 14 gives haptic feedback before a callback.
 * Any other kind returns Unit, and captures that do not match their kind throw ClassCastException.
 */
package app.recompose

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.drive.DriveViewModel
import app.drive.onRunTap
import app.mapstyle.PermissionLauncher
import app.ui2.RideTimestampState
import it.arriva.pilot.data.Day110
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.TurnoRun

/**
 * Zero-argument lambda shared by several closures. The three captures are stored
 * untyped and `kind` selects which body runs.
 */
class DispatchLambda(
    val first: Any?,
    val composer: Any?,
    val third: Any?,
    val kind: Int
) : () -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        // Reads the progress, passes it with 0 to count, scales the result by trip and rounds it:
        // if count gives 0.5 and trip is 3, round receives 1.5.
        8 -> {
            val motion = first as Day110.Motion
            val trip = composer as Int
            val state = third as RideTimestampState
            val factor = trip.toFloat()
            motion.round(motion.count(state.progress.read(), 0) * factor).toString()
        }
        9 -> {
            val buildConfig = first as Context
            val a = composer as Store
            val operationMode = third as HttpSender

            // A value of 1 asks for the exemption screen for this package, and runCatching keeps a
            // failed start from escaping invoke.
            if (operationMode.intValue() == 1) {
                val uri = Uri.parse("package:" + buildConfig.packageName)
                val result = runCatching {
                    buildConfig.startActivity(Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", uri).addFlags(268435456))
                }
                if (result.exceptionOrNull() != null) {
                    // Fall back to the general battery optimization list.
                    runCatching {
                        buildConfig.startActivity(Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS").addFlags(268435456))
                    }
                }
            } else {
                // The card is marked done and the value reset to 0 even if this start fails,
                // because runCatching swallows the error.
                runCatching {
                    buildConfig.startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + buildConfig.packageName)).addFlags(268435456))
                }
                a.setBattCardDone(true)
                operationMode.setIntValue(0)
            }
            Unit
        }
        10 -> {
            val beforeTap = first as () -> Any?
            val onPulse = composer as DriveViewModel
            val wakelock = third as TurnoRun
            beforeTap.invoke()
            onPulse.onRunTap(wakelock)
            Unit
        }
        11 -> {
            val scrollCtrl = first as PermissionLauncher
            val gate = composer as MutableStateCell
            val allowNoSnap = third as Context
            // The first call sets the gate and requests fine and coarse location; once the gate is
            // true, calls open the app's details screen instead.
            if (gate.value as Boolean) {
                runCatching {
                    allowNoSnap.startActivity(
                        Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", allowNoSnap.packageName, null)).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                    )
                }
            }
            else { gate.value = true; scrollCtrl.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) }
            Unit
        }
        14 -> {
            val view = first as View
            val myCard = composer as () -> Any?
            val downCard = third as MutableStateCell
            // The cell is cleared before the callback runs, so the callback already sees false.
            view.performHapticFeedback(1); downCard.value = false; myCard.invoke()
            Unit
        }
        // The group's library kinds and those on classes no file holds are not here (see README).
        else -> Unit
    }
}
