package app.drive

/**
 * What the view model does once an announcement has been said, chosen by [kind] (R8's merged
 * lambda group). Kind 5: the weather alert of the run was said (DeviationWeatherTask), so the
 * weather banner is up and the alert is not said again.
 */
class PilotViewModelAction(private val viewModel: DriveViewModel, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            5 -> viewModel.weatherBanner.value = (viewModel.weatherBanner.value ?: WeatherBanner()).copy(active = true)
            else -> throw IllegalArgumentException("PilotViewModelAction kind $kind")
        }
    }
}
