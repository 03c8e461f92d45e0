// The own kinds of MultiTaskContinuation whose classes or members no file holds yet, moved here as
// they stand so that MultiTaskContinuation.kt builds: 9 and 11 (the drive's motion state and
// moving flag, on NavFrame.speed as a state and NavFrame.mode, vehicle.MotionState and
// DriveViewModel.setMoving), 12 and 13 (the update's space check and old-file cleanup, on
// update.UpdateFiles and update.UpdateSpace), 16 (a check on s4.z_2, s4.b_2 and s4.e_2) and 17
// (the schedule load, on schedule.ScheduleLoader). Left out of the build (excluded-files.txt) until
// those exist; then each kind goes back into MultiTaskContinuation's when.
package app.connection

import android.content.Context
import app.drive.DriveViewModel
import app.drive.NavFrame
import app.recompose.k1_2
import drive.DriveMode
import it.arriva.pilot.data.AppVersion
import java.util.Calendar
import schedule.ScheduleLoader
import update.UpdateFiles
import update.UpdateSpace
import vehicle.MotionState

@Suppress("UNCHECKED_CAST")
internal fun MultiTaskContinuation.pendingKind(): Any? {
        when (kind) {
            9 -> {
                val motion = captured as k1_2
                val frame = receiver as k1_2
                val speed = (frame.value as NavFrame).speed.value
                val driving = (frame.value as NavFrame).mode == DriveMode.DRIVING
                var state = motion.value as MotionState
                // Hysteresis: above 8 the state becomes MOVING, and only falling below 3 turns
                // MOVING into IDLING. At speed 5 a MOVING frame stays MOVING and an IDLING one
                // stays IDLING. Outside DRIVING the state is always PARKED, whatever the speed.
                if (!driving) {
                    state = MotionState.PARKED
                } else if (speed > 8.0) {
                    state = MotionState.MOVING
                } else if (speed < 3.0 && state == MotionState.MOVING) {
                    state = MotionState.IDLING
                }
                motion.value = state
                return Unit
            }
            11 -> {
                // This only ever sets moving to true; nothing here clears it.
                if ((receiver as NavFrame).speed.value > 12) {
                    (captured as DriveViewModel).setMoving(true)
                }
                return Unit
            }
            12 -> {
                val available = UpdateFiles.freeSpace(UpdateFiles.directory(receiver as Context))
                val version = captured as AppVersion
                val size = version.size
                val pending = size - version.size
                // Room for the download plus a 20 MB margin.
                val required = (if (pending < 0L) 0L else pending) + size + 20971520L
                // A negative free-space reading skips the shortfall branch. The fallback is the
                // size rounded up to whole megabytes and clamped to 1..100000, so 1048577 bytes
                // gives 2 and 0 bytes gives 1.
                val megabytes = if (0L <= available && available < required) {
                    UpdateSpace.shortfallMegabytes(required, available)
                } else {
                    ((version.size + 1048575L) / 1048576L).coerceIn(1L, 100000L).toInt()
                }
                return megabytes
            }
            13 -> {
                val files = UpdateFiles.directory(receiver as Context).listFiles()
                if (files != null) {
                    val versionCode = captured as Int?
                    for (file in files) {
                        // Keep the files that belong to the given version.
                        if (versionCode != null && file.name.startsWith("$versionCode.")) {
                            continue
                        }
                        file.delete()
                    }
                }
                return Unit
            }
            16 -> {
                val state = receiver as s4.z_2
                val current = captured as s4.z_2
                // True only when `captured` is neither b_2 nor e_2 and is the very instance held
                // in `receiver`.
                return current !is s4.b_2 && current !is s4.e_2 && state === current
            }
            17 -> {
                val context = receiver as Context
                val calendar = captured as Calendar?
                return ScheduleLoader.load(context, calendar!!)
            }
            else -> throw IllegalArgumentException("MultiTaskContinuation kind $kind")
        }
}
