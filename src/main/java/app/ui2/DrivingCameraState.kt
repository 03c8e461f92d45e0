package app.ui2

import androidx.compose.runtime.State

/**
 * map: the values that DrivingCameraSync's snapshotFlow reads, chosen by [kind]. Kind 1: the drive
 * panel's edge in px ([captured], the camera's bottom padding) while driving, else 0 (unknown).
 */
class DrivingCameraState(private val isDriving: Boolean, private val captured: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        1 -> if (isDriving) (captured as State<*>).value else 0
        else -> throw IllegalStateException("no camera state kind $kind")
    }
}
