/*
 * Turns an integer action code into one operation on the drive view model, packaged as a
 * no-argument callback for click handlers. Codes 0, 4 and 6 write copied state values directly,
 * code 3 closes the departure countdown with a tracking event, and the rest call view-model
 * methods. Codes outside 0–9 act like 8.
 */
package app.ui2

import app.drive.DriveViewModel
import mapping.ValueConverter

class ScreenActions(
    private val viewModel: DriveViewModel,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                val state = viewModel.state
                state.value = state.value.let { it.copy(map = it.map.copy(mode = 1)) }
            }
            1 -> viewModel.onAction(ValueConverter(12))
            2 -> viewModel.selection.value = null
            3 -> {
                val trip = viewModel.trip
                // The countdown closes only if it is enabled, guidance is active, a departure is
                // current and the countdown is armed. After dismissedDep is set, current() is read
                // again, and the UI takes whatever that call returns.
                if (trip.settings.countdownEnabled && trip.guidance.active) {
                    val departure = trip.countdown.current()
                    if (departure != null) {
                        val countdown = trip.countdown
                        val latest = countdown.current()
                        if (latest != null && countdown.armed) {
                            countdown.dismissedDep = latest.dep
                            trip.track("b75", mapOf("k" to "countdown-close", "go" to departure.go, "dep" to departure.dep))
                            trip.ui.value = trip.ui.value.copy(countdown = trip.countdown.current())
                        }
                    }
                }
            }
            4 -> {
                val trip = viewModel.trip
                trip.userDismissed = true
                trip.ui.value = trip.ui.value.copy(notice = null)
            }
            5 -> viewModel.jumpToLive()
            6 -> {
                val state = viewModel.state
                if (state.value.sheet.items.isNotEmpty()) {
                    viewModel.sheetHidden = false
                    state.value = state.value.let { it.copy(sheet = it.sheet.copy(expanded = true)) }
                }
            }
            7 -> viewModel.endTrip()
            8 -> viewModel.openSwap()
            9 -> viewModel.openSheet()
            else -> viewModel.openSwap()
        }
    }
}
