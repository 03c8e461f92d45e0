/*
 * Relays display callbacks from DisplayManager to MapCameraUpdater.updateMaxFps with the map view,
 * map state, view model, camera cache and ref holders this listener was built with, so the same
 * call that MapCameraCollector makes for flow emissions also runs when a display changes; added
 * and removed displays trigger nothing.
 */
package app.ui2

import android.hardware.display.DisplayManager
import app.drive.DriveViewModel
import app.lazy2.MapState
import com.mapbox.maps.MapView
import kotlin.jvm.internal.Ref.BooleanRef as u_2
import kotlin.jvm.internal.Ref.IntRef as x_2
import kotlin.jvm.internal.Ref.LongRef as y_2

class DisplayChangeListener(
    private val mapView: MapView,
    private val mapState: MapState,
    private val viewModel: DriveViewModel,
    private val cameraCache: HashMap<Int, Long>,
    private val unusedOne: u_2,
    private val unusedRef1: x_2,
    private val unusedRef2: x_2,
    private val unusedRef3: x_2,
    private val unusedTwo: y_2,
    unusedScope: u9.z_2,
    private val unusedFlow: x9.y_2
) : DisplayManager.DisplayListener {

    override fun onDisplayAdded(displayId: Int) {}
    override fun onDisplayRemoved(displayId: Int) {}

    override fun onDisplayChanged(displayId: Int) {
        // The displayId is not passed on, so a change to any display triggers the call, and the
        // arguments must stay in updateMaxFps's parameter order.
        MapCameraUpdater.updateMaxFps(
            viewModel,
            mapState,
            unusedRef1,
            unusedOne,
            unusedFlow,
            unusedRef2,
            cameraCache,
            unusedTwo,
            unusedRef3,
            mapView
        )
    }
}
