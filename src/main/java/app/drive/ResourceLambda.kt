package app.drive

import android.content.res.Resources
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.bridge.StateHolder
import app.ui2.CancelOnDispose
import it.arriva.pilot.MainActivity

class ResourceLambda(
    // The activity's bar state for kinds 0 and 1, the window's insets controller for the others.
    private val stateHolder: Any?,
    val kind: Int
) : (Any?) -> Any? {
    /**
     * Kinds 0 and 1 cast arg to Resources and fail on anything else. Kind 2 and any other kind
     * ignore arg and wrap the insets controller in CancelOnDispose with 0 or 1.
     */
    override operator fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> return MainActivity.isNotLightStatusBar(stateHolder as StateHolder, arg as Resources)
            1 -> return MainActivity.isNotDarkStatusBar(stateHolder as StateHolder, arg as Resources)
            2 -> {
                return CancelOnDispose(stateHolder as WindowInsetsControllerCompat?, 0)
            }
            else -> {
                return CancelOnDispose(stateHolder as WindowInsetsControllerCompat?, 1)
            }
        }
    }
}
