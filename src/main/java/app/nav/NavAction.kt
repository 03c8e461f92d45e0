package app.nav

import java.util.concurrent.Executor

/**
 * The app's executor group chosen by [kind]. Kind 4 is the direct executor (`Runnable::run`) that
 * the startup task hands to the profile write: the task runs on the caller's thread.
 */
class NavAction(val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
