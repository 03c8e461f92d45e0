package app.lambda

import app.drive.DriveViewModel
import app.update.UpdateManager

/**
 * ComposeLambda's argument-less actions by [kind]: 14 takes a tap on its card and does nothing with
 * it (so it does not reach what lies behind), 15 puts the update off until tomorrow ("Più tardi").
 */
class ActionLambda(private val kind: Int, @Suppress("unused") private val viewModel: DriveViewModel? = null) : () -> Unit {
    override fun invoke() {
        if (kind == 15) UpdateManager.snoozeUpdate()
    }
}
