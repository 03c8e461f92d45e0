/*
 * Styles the map screen. updateSystemBars picks a bars helper by SDK level and sets its R and Q
 * flags from the immersive setting, the dark mode in the state flow or the current drive mode.
 * updateMapStyle restyles the location puck for dark mode and ignores any failure.
 */
package app.drive

import android.app.Activity
import android.os.Build
import android.view.View
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.locationcomponent.location
import app.map.Palette
import app.map.styleLocationPuck
import ta.Q
import ta.R

/**
 * Aspetto delle barre di sistema e stile del puck di posizione della mappa.
 */
class MapStyleUpdater(
    private val immersive: Boolean,
    private val stateFlow: b1.k1_2<*>,
    private val colors: Palette,
    private val state: Object,
) {

    suspend fun updateSystemBars(view: View) {
        // Returns without changes when the view's context is not an Activity or its window is
        // null.
        val activity = view.context as? Activity ?: return
        val window = activity.window ?: return
        val vm = state as DriveViewModel
        // SDK 35 and up, 30 to 34, and below 30 each get their own helper; for example, SDK 33
        // takes the middle branch.
        val bars: ta.d_2 = if (Build.VERSION.SDK_INT >= 35) j4.g2_2(window)
            else if (Build.VERSION.SDK_INT >= 30) j4.f2_2(window)
            else j4.e2_2(window)
        if (immersive) {
            bars.R(false)
            // In this branch stateFlow is read as MapUiState, as in updateMapStyle.
            bars.Q(!(stateFlow.value as MapUiState).settings.darkMode)
        } else {
            val mode = vm.state.value.mode
            // Outside immersive mode, R(true) is skipped only on the HOME screen, while Q always
            // gets true.
            if (mode != DriveMode2.HOME) bars.R(true)
            bars.Q(true)
        }
    }

    suspend fun updateMapStyle(mapView: MapView) {
        // Dark mode is read once, before the update. Any exception from updateSettings is caught
        // and dropped, so the puck keeps its previous style.
        val isDark = (stateFlow.value as MapUiState).settings.darkMode
        try {
            mapView.location.updateSettings {
                styleLocationPuck(immersive, mapView, isDark, colors)
            }
        } catch (e: Exception) {
            // Style update best effort
        }
    }
}
