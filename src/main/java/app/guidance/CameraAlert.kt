/*
 * Pairs a route camera with a distance, a fixed flag and an optional name.
 */
package app.guidance

import it.arriva.pilot.data.RouteCam

class CameraAlert(val cam: RouteCam, val distance: Double, val fixed: Boolean, val name: String?)
