/*
 * Reacts to pinch gestures on the map. Each time a pinch begins, zoomState is set to false and
 * zoomCounter.i is called with zoomCounter.g() plus one. Scale updates and scale ends do nothing.
 */
package app.ui2

import b1.g
import b1.i
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.maps.plugin.gestures.OnScaleListener

class ZoomGestureListener(
    val zoomState: b1.k1_2<Boolean>,
    val zoomCounter: b1.t1_2,
) : OnScaleListener {

    override fun onScale(detector: StandardScaleGestureDetector) = Unit

    override fun onScaleBegin(detector: StandardScaleGestureDetector) {
        setFlag(zoomState, false)
        zoomCounter.i(zoomCounter.g() + 1)
    }

    override fun onScaleEnd(detector: StandardScaleGestureDetector) = Unit

    /** Sets [state] to [value] (the pinch clears the follow flag it is given). */
    private fun setFlag(state: b1.k1_2<Boolean>, value: Boolean) {
        state.value = value
    }
}
