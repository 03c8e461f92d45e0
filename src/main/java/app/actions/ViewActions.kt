package app.actions

import android.view.View
import app.drive.DriveViewModel

/**
 * R8's group of the taps that give the view's haptic click before they act on the view model,
 * chosen by kind (the kinds the app builds are here). Kind 12 is the "Ho capito" row of the home's
 * full-screen overlay (ComposeContent's last kind): it closes the overlay, as the overlay's own
 * dismiss does (DriveActions kind 9).
 */
class ViewActions(
    private val view: View,
    private val viewModel: DriveViewModel,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            12 -> {
                // The plain click feedback, as HapticClickAction gives its kinds 1-15.
                view.performHapticFeedback(1)
                viewModel.dismissOverlay()
            }
            else -> throw IllegalArgumentException("ViewActions kind $kind")
        }
    }
}
