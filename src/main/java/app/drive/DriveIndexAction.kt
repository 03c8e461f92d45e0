package app.drive

/**
 * The view model's actions that take an index, chosen by [kind]. Kind 2 shows the direct runs' tab
 * of that index (the urban lines, then the extra-urban runs).
 */
class DriveIndexAction(val viewModel: DriveViewModel, val kind: Int) : (Int) -> Unit {
    override fun invoke(index: Int) {
        when (kind) {
            2 -> if (index == EXTRAURBAN_TAB) viewModel.showExtraurbanLines() else viewModel.showUrbanLines()
        }
    }
}
