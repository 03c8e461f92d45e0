// Stand-in for the Mapbox Maps SDK's camera value types (not served here): CameraOptions (the
// fields a caller wants to change, null = keep), CameraState (the current camera), EdgeInsets,
// ScreenCoordinate and ScreenBox.
package com.mapbox.maps

import com.mapbox.geojson.Point

/**
 * Plain value holders for camera settings and screen geometry; EdgeInsets and ScreenCoordinate
 * compare by their fields.
 */
class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double) {
    override fun equals(other: Any?): Boolean = other is EdgeInsets &&
        other.top == top && other.left == left && other.bottom == bottom && other.right == right

    override fun hashCode(): Int = listOf(top, left, bottom, right).hashCode()

    override fun toString(): String = "EdgeInsets(top=$top, left=$left, bottom=$bottom, right=$right)"
}

class ScreenCoordinate(val x: Double, val y: Double) {
    override fun equals(other: Any?): Boolean = other is ScreenCoordinate && other.x == x && other.y == y
    override fun hashCode(): Int = 31 * x.hashCode() + y.hashCode()
    override fun toString(): String = "ScreenCoordinate(x=$x, y=$y)"
}

class ScreenBox(val min: ScreenCoordinate, val max: ScreenCoordinate)

/**
 * Unlike the SDK's CameraOptions, this one has no anchor field or builder setter, so only center,
 * padding, zoom, bearing and pitch can be set.
 */
class CameraOptions private constructor(
    val center: Point?,
    val padding: EdgeInsets?,
    val zoom: Double?,
    val bearing: Double?,
    val pitch: Double?,
) {
    class Builder {
        private var center: Point? = null
        private var padding: EdgeInsets? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null

        fun center(center: Point?): Builder = apply { this.center = center }
        fun padding(padding: EdgeInsets?): Builder = apply { this.padding = padding }
        fun zoom(zoom: Double?): Builder = apply { this.zoom = zoom }
        fun bearing(bearing: Double?): Builder = apply { this.bearing = bearing }
        fun pitch(pitch: Double?): Builder = apply { this.pitch = pitch }
        fun build(): CameraOptions = CameraOptions(center, padding, zoom, bearing, pitch)
    }

    override fun toString(): String =
        "CameraOptions(center=${center?.toJson()}, padding=$padding, zoom=$zoom, bearing=$bearing, pitch=$pitch)"
}

class CameraState(
    val center: Point,
    val padding: EdgeInsets,
    val zoom: Double,
    val bearing: Double,
    val pitch: Double,
)
