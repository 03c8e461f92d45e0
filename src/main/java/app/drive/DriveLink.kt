package app.drive

/**
 * The guidance engine's hold on the drive's view model: the banner messages and warnings it
 * shows, and the [viewModel] itself for what else it tells the screen.
 */
class DriveLink(val viewModel: DriveViewModel) {
    /** The view model, as the schedule shows its messages through it. */
    val owner: DriveViewModel get() = viewModel

    /** The view model, as the heading tracker reaches its store (storage.headingStore). */
    val storage: DriveViewModel get() = viewModel

    /** The view model, as the stop card reads the next run and the return leg. */
    val uiStateHolder: DriveViewModel get() = viewModel

    /** Shows [text] in the drive's message banner; [onTap] is what a tap on it does. */
    fun show(text: String, durationMs: Long, onTap: (() -> Unit)? = null) {
        viewModel.showMessage(text)
        viewModel.messageTap = onTap
    }

    /** A warning: shown in the banner and said. */
    fun warn(text: String) {
        viewModel.showMessage(text)
        viewModel.announce(text)
    }
}

/** The store as the heading tracker names it: the last heading and the gyro's trust are kept there. */
val DriveViewModel.headingStore: it.arriva.pilot.data.Store get() = store
