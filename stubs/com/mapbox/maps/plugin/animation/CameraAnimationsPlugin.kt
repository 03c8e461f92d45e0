// Stand-in for the Mapbox Maps SDK's camera animations plugin (not served here). Nothing is
// animated: easeTo sets the target camera at once (the map then reports the camera change) and
// calls the animation's end listener.
package com.mapbox.maps.plugin.animation

import android.animation.Animator
import com.mapbox.common.Cancelable
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView

class MapAnimationOptions private constructor(val duration: Long?, val startDelay: Long?, val animatorListener: Animator.AnimatorListener?) {
    class Builder {
        private var duration: Long? = null
        private var startDelay: Long? = null
        private var animatorListener: Animator.AnimatorListener? = null

        fun duration(duration: Long): Builder = apply { this.duration = duration }
        fun startDelay(startDelay: Long): Builder = apply { this.startDelay = startDelay }
        fun animatorListener(listener: Animator.AnimatorListener): Builder = apply { animatorListener = listener }
        fun build(): MapAnimationOptions = MapAnimationOptions(duration, startDelay, animatorListener)
    }
}

class CameraAnimationsPlugin internal constructor(private val mapView: MapView) {
    @JvmOverloads
    fun easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null): Cancelable {
        mapView.getMapboxMap().setCamera(cameraOptions)
        animationOptions?.animatorListener?.onAnimationEnd(android.animation.ValueAnimator())
        return Cancelable { }
    }
}

object CameraAnimationsUtils {
    @JvmStatic
    fun getCamera(mapView: MapView): CameraAnimationsPlugin = mapView.plugin("camera") { CameraAnimationsPlugin(mapView) }
}

val MapView.camera: CameraAnimationsPlugin get() = CameraAnimationsUtils.getCamera(this)
