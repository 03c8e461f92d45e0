package app.guidance

import it.arriva.pilot.data.RouteCam

/**
 * RouteCamTracker's companion (RouteCamTracker.Companion): the cameras of a route worth tracking,
 * as CameraFilter picks them.
 */
class CamFinder {
    fun filterCameras(cams: List<RouteCam>, afterKm: Double): List<RouteCam> =
        CameraFilter.filterCameras(cams, afterKm)
}
