/*
 * Keeps the progress of a suspended loadRouteAndFit call: the fields carry values across its
 * suspension points, and label holds the state it resumes from.
 */
package app.map

import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import app.drive.DriveViewModel
import app.guidance.CameraPosition

class RouteLoadContinuation2(
    completion: y8.d_2<Any?>?,
) : a9.c_2(completion) {
    var viewModel: DriveViewModel? = null
    var mapView: MapView? = null
    var mapState: DriveMapState? = null
    var firstCallback: Function1<Any, Any>? = null
    var secondCallback: Function1<Any, Any>? = null
    var thirdCallback: Function1<Any, Any>? = null
    var mapboxMap: MapboxMap? = null
    var firstRef: kotlin.jvm.internal.z_2? = null
    var savedValue: Any? = null
    var secondRef: kotlin.jvm.internal.v_2? = null
    var items: List<*>? = null
    var thirdRef: kotlin.jvm.internal.x_2? = null
    var cameraPosition: CameraPosition? = null
    var fourthRef: kotlin.jvm.internal.z_2? = null
    var fifthRef: kotlin.jvm.internal.y_2? = null
    var sixthRef: kotlin.jvm.internal.u_2? = null
    var seventhRef: kotlin.jvm.internal.u_2? = null
    var eighthRef: kotlin.jvm.internal.u_2? = null
    var savedDouble: Double = 0.0
    var firstInt: Int = 0
    var secondInt: Int = 0
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit leaves the low bits intact, so a label of 3 becomes Int.MIN_VALUE
        // or 3. The result is saved first; loadRouteAndFit then gets this object as its
        // continuation, with null or zero for every other argument.
        label = label or Int.MIN_VALUE
        return loadRouteAndFit(
            null,
            null,
            null,
            0.0,
            0,
            null,
            null,
            null,
            this,
        )
    }
}
