// Stand-in for the Mapbox Maps SDK's gestures settings (not served here): whether each gesture is
// on. The builder takes each setting as a Kotlin property or through its setter.
package com.mapbox.maps.plugin.gestures.generated

class GesturesSettings private constructor(
    val rotateEnabled: Boolean,
    val pitchEnabled: Boolean,
    val doubleTapToZoomInEnabled: Boolean,
    val doubleTouchToZoomOutEnabled: Boolean,
) {
    fun toBuilder(): Builder = Builder().also {
        it.rotateEnabled = rotateEnabled
        it.pitchEnabled = pitchEnabled
        it.doubleTapToZoomInEnabled = doubleTapToZoomInEnabled
        it.doubleTouchToZoomOutEnabled = doubleTouchToZoomOutEnabled
    }

    class Builder {
        @set:JvmSynthetic var rotateEnabled: Boolean = true
        @set:JvmSynthetic var pitchEnabled: Boolean = true
        @set:JvmSynthetic var doubleTapToZoomInEnabled: Boolean = true
        @set:JvmSynthetic var doubleTouchToZoomOutEnabled: Boolean = true

        fun setRotateEnabled(v: Boolean): Builder = apply { rotateEnabled = v }
        fun setPitchEnabled(v: Boolean): Builder = apply { pitchEnabled = v }
        fun setDoubleTapToZoomInEnabled(v: Boolean): Builder = apply { doubleTapToZoomInEnabled = v }
        fun setDoubleTouchToZoomOutEnabled(v: Boolean): Builder = apply { doubleTouchToZoomOutEnabled = v }

        fun build(): GesturesSettings =
            GesturesSettings(rotateEnabled, pitchEnabled, doubleTapToZoomInEnabled, doubleTouchToZoomOutEnabled)
    }
}
