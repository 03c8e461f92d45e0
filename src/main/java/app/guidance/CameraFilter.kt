package app.guidance

import it.arriva.pilot.data.RouteCam

object CameraFilter {
    /** The camera's own `maxspeed`, only when it lies in 1..80. */
    fun validSpeedLimit(cam: RouteCam): Int? = cam.maxspeed?.takeIf { it in 1..80 }

    fun filterCameras(cams: List<RouteCam>, afterKm: Double): List<RouteCam> {
        if (cams.isEmpty()) return emptyList()
        // Keeps cameras up to 50 past afterKm, e.g. afterKm 12.0 keeps s ≤ 62.0, then sorts them
        // by ArmOrder.
        return cams
            // Only cameras with a finite position and a finite, non-negative offset.
            .filter { cam ->
                val lat = cam.lat ?: return@filter false
                val lng = cam.lng ?: return@filter false
                // NaN or infinite coordinates are dropped, as are nulls.
                if (!lat.isFinite() || !lng.isFinite()) return@filter false
                if (!cam.s.isFinite()) return@filter false
                // Zero is kept; only negative offsets are rejected.
                if (cam.s < 0.0) return@filter false
                true
            }
            .filter { it.s <= afterKm + 50 }
            .filter { it.kind in CameraKinds.SUPPORTED }
            // Of a section only its "start" and "end" points are kept.
            .filter { it.kind != "section" || it.part == "start" || it.part == "end" }
            .sortedWith(ArmOrder)
    }
}
