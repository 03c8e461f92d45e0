package app.camera

/**
 * The camera's place when following starts (lat, lng, bearing, zoom), the override the heading
 * filter starts its camera from: an interval's start, end, low and high (names in app/map/CameraFrameNames.kt).
 */
typealias CameraSnapshot = app.nav.pdr.Interval
