/*
 * R8's merged group of small () -> Unit lambdas under the name i0_2, chosen by kind. Only the app's
 * kind is here: 10, the tap on the home's next run (TurnoRunItem). The other kinds are library code
 * (17: WorkManager's network constraint unregistering its callback, in the left-out copy w9/n_2).
 */
package b1

import app.drive.DriveViewModel
import app.drive.onRunTap
import it.arriva.pilot.data.TurnoRun

class i0_2(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // The home's tap: its own callback first (the home hides the keyboard), then the run
            // opens as the other run rows open it.
            10 -> {
                (first as () -> Unit).invoke()
                (second as DriveViewModel).onRunTap(third as TurnoRun)
            }
            else -> throw IllegalArgumentException("i0_2 kind $kind")
        }
    }
}
