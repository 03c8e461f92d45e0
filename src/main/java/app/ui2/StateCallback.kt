package app.ui2

import androidx.compose.runtime.MutableState
import app.drive.DriveViewModel

/**
 * A callback on the view model and a screen's state, chosen by kind: 3 confirms the end of the
 * guidance (RouteContentLambda's default kind): the confirmation closes and the drive ends.
 */
class StateCallback(
    private val viewModel: DriveViewModel,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            3 -> {
                state.value = false
                viewModel.endDrive()
            }
        }
    }
}
