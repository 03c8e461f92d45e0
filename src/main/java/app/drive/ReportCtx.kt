/*
 * Groups one report's id, position and accuracy, optional nearby stop, keyed pole positions and
 * optional dead value.
 */
package app.drive

import app.guidance.LatLng
import app.guidance.NearStop
import java.util.LinkedHashMap

data class ReportCtx(
    val rid: String, val lat: Double, val lng: Double,
    val acc: Double, val near: NearStop?,
    val pole: LinkedHashMap<String, LatLng>,
    val dead: String?,
)
