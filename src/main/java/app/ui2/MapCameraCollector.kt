/*
 * Collects a Boolean flow and, for each emission, calls MapCameraUpdater.updateMaxFps with the
 * map, state and holder objects it was built with, as DisplayChangeListener does for display
 * changes.
 */
package app.ui2

import app.drive.DriveViewModel
import app.lazy2.MapState
import com.mapbox.maps.MapView
import kotlin.jvm.internal.Ref.BooleanRef as u_2
import kotlin.jvm.internal.Ref.IntRef as x_2
import kotlin.jvm.internal.Ref.LongRef as y_2
import kotlinx.coroutines.flow.FlowCollector

class MapCameraCollector(
    private val mapView: MapView,
    private val mapState: MapState,
    private val viewModel: DriveViewModel,
    private val unusedCache1: HashMap<Int, Long>,
    private val unusedRef1: u_2,
    private val unusedRef2: x_2,
    private val unusedRef3: x_2,
    private val unusedRef4: x_2,
    private val unusedLong: y_2,
    unusedScope: u9.z_2,
    private val unusedFlow: x9.y_2
) : FlowCollector<Boolean> {

    /**
     * The emitted value is ignored: any emission triggers the call, with arguments in
     * updateMaxFps's parameter order.
     */
    override suspend fun emit(value: Boolean) {
        MapCameraUpdater.updateMaxFps(
            viewModel,
            mapState,
            unusedRef2,
            unusedRef1,
            unusedFlow,
            unusedRef3,
            unusedCache1,
            unusedLong,
            unusedRef4,
            mapView
        )
    }
}
