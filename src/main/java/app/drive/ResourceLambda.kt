package app.drive

import android.content.res.Resources
import app.ui.bridge.StateHolder
import app.ui2.CancelOnDispose
import it.arriva.pilot.MainActivity

class ResourceLambda(
    private val stateHolder: StateHolder,
    val kind: Int
) : (Any?) -> Any? {
    /**
     * Kinds 0 and 1 cast arg to Resources and fail on anything else. Kind 2 and any other kind
     * ignore arg and wrap stateHolder in CancelOnDispose with 0 or 1.
     */
    override operator fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> return MainActivity.isNotLightStatusBar(stateHolder, arg as Resources)
            1 -> return MainActivity.isNotDarkStatusBar(stateHolder, arg as Resources)
            2 -> {
                return CancelOnDispose(stateHolder, 0)
            }
            else -> {
                return CancelOnDispose(stateHolder, 1)
            }
        }
    }
}
