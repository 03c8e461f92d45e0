/*
 * Runs a timed route overview from successive frame timestamps. Progress is kept in Ref holders
 * shared with the caller, so state persists between frames. Stages fire in order: at 4100 the
 * route choice is published, at 4450 the camera may be refit, and from 5000 onward finished is
 * set.
 */
package app.map

import app.drive.DriveViewModel
import app.guidance.RouteChoice
import app.guidance.RouteVariant
import app.tasks.ViewModelTask
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import it.arriva.pilot.data.RouteData
import kotlin.jvm.internal.Ref

/**
 * Frame callback; its stages are timed from the timestamp of the first frame it receives.
 */
class RouteCameraUpdater(
    val startTime: Ref.LongRef,
    val onElapsed: (Long) -> Unit,
    val overviewShown: Ref.BooleanRef,
    val routeHolder: Ref.ObjectRef<Any?>,
    val route: RouteData,
    val routeOptions: RouteVariant,
    val viewModel: DriveViewModel,
    val previewSheetShown: Ref.BooleanRef,
    val lastPreviewSheetPx: Ref.IntRef,
    val finished: Ref.BooleanRef,
    val padding: Int,
    val zoom: Double,
    val mapView: MapView,
    val map: MapboxMap,
    val points: List<*>,
) : (Long) -> Unit {

  override fun invoke(it: Long) {
    val viewModel = this.viewModel
    val store = viewModel.store
    if (startTime.element == 0L) startTime.element = it
    // Dividing by 1_000_000 turns a nanosecond timestamp into milliseconds: a frame 4_200_000_000
    // after the first gives 4200, which is past only the first threshold. A start of 0 counts as
    // unset.
    val elapsed = (it - startTime.element) / 1_000_000L
    onElapsed(elapsed)
    // The same RouteChoice is set on routeChoiceState, handed to the launched ViewModelTask and
    // kept in routeHolder; previewSignal fires only if it is non-null.
    if (!overviewShown.element && elapsed >= 4100L) {
      overviewShown.element = true
      val choice = RouteChoice(route, routeOptions, routeOptions)
      viewModel.routeChoiceState.k(null, choice)
      u9.b0_2.y(androidx.lifecycle.o0_2.h(viewModel), null, null, ViewModelTask(viewModel, choice, null, 9), 3)
      routeHolder.element = choice
      viewModel.previewSignal?.P(Unit)
    }
    if (overviewShown.element) {
      // This runs once, after the overview stage. previewSheetShown stays true even when the
      // height is unchanged or overviewCameraOptions returns null, and in those cases the camera
      // is left as it is.
      if (!previewSheetShown.element && elapsed >= 4450.0) {
        previewSheetShown.element = true
        // Re-fit the camera only when the preview sheet height changed
        if (store.previewSheetPx != lastPreviewSheetPx.element) {
          lastPreviewSheetPx.element = store.previewSheetPx
          val options = overviewCameraOptions(viewModel, padding, zoom, mapView, map, points)
          if (options != null) {
            map.setCamera(options)
          }
        }
      }
    }
    if (elapsed >= 5000L) {
      finished.element = true
    }
  }
}
