/*
 * Waits for a shared countdown in bearingState to reach zero, then gives one haptic pulse and
 * hands control to the view model. It then either resumes via onHoldOrNext when animateEnabled is
 * set, or asks to return.
 */
package app.map

import android.view.View
import app.drive.DriveViewModel
import app.drive.MapUiState
import kotlinx.coroutines.delay

suspend fun hapticFeedbackSuspend(
    mapState: MapUiState,
    hapticEnabled: Boolean,
    animateEnabled: Boolean,
    view: View,
    callbacks: DriveViewModel,
    bearingState: b1.k1_2<Float>,
    zoomLevelState: b1.k1_2<Int>,
    nearbyState: b1.k1_2<Boolean>,
    followState: b1.k1_2<Boolean>,
    tiltState: b1.k1_2<Boolean>,
) {
    if (!mapState.f.v || !hapticEnabled) return
    if (bearingState.value > 0.0f) {
        delay(100)
        // 每 100ms 递减 0.1；条件不满足时暂停递减但继续等待
        while (true) {
            if (zoomLevelState.value < 10 && !nearbyState.value &&
                (!animateEnabled || !followState.value) && !tiltState.value
            ) {
                bearingState.value = bearingState.value - 0.1f
            }
            // Example: from 0.25 with every condition met, the value goes 0.15, 0.05, then -0.05,
            // which ends the loop after three 100 ms waits. Cancelling during a wait skips both
            // the pulse and the callback.
            if (!(bearingState.value > 0.0f)) break
            delay(100)
        }
    }
    view.performHapticFeedback(1)
    if (animateEnabled) {
        callbacks.onHoldOrNext(true)
    } else {
        callbacks.onReturnRequested()
    }
}
