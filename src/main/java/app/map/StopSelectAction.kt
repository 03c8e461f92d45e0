/*
 * Runs when the user picks a stop by hand. It gives haptic feedback, closes any approach in
 * progress with a "manual" event, and resets the navigator's progress and arrival state to the
 * chosen leg. It then dispatches `StopChanged`, updates the query text and speaks an announcement.
 */
package app.map

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import app.drive.DriveViewModel
import app.guidance.SpeechNames
import app.helpers.AppHelpers
import app.ui2.ItalianText

class StopSelectAction(
    val view: View,
    val viewModel: DriveViewModel,
    val stopIndex: Int
) : () -> Unit {

    override fun invoke() {
        // `CONFIRM` is used only from API 30 (R) onward; earlier versions fall back to
        // `VIRTUAL_KEY`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
        } else {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }

        val navigator = viewModel.navigator
        navigator.approachTracker?.let { start ->
            start.startLine("manual")?.let { navigator.handleEvent(it, navigator.routeData, null) }
        }
        val target = stopIndex
        // The state is reset before the dispatch below, so listeners see the new leg with no
        // arrival or dwell left over from the previous stop.
        navigator.legIndex = target
        navigator.routeIndex = -1
        navigator.stopIndex = -1
        navigator.arrivalTracker.apply {
            routeIndex = 0
            farSpokenIdx = -1
            nearSpokenIdx = -1
        }
        navigator.arrived = false
        navigator.pendingStop = null
        navigator.lastUpdateTime = 0L
        navigator.dwellStart = 0L
        navigator.approaching = false
        navigator.dispatch(NavEvent.StopChanged(target))

        // The navigator has already switched by this point. Missing route data or an index past
        // the stop list only skips the query text and speech.
        val route = viewModel.uiState.value.route.data ?: return
        val stop = route.stops?.getOrNull(target) ?: return
        viewModel.setQuery("Prossima fermata: ${ItalianText.toItalianTitleCase(stop.name)}")
        viewModel.notifier.speakWithDefaults(
            "Fermata impostata: ${AppHelpers.normalizeDashes(SpeechNames.spokenName(stop))}",
            6000L
        )
    }
}
