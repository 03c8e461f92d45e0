/*
 * Holds a detour as two LatLng point lists, via labels, conf, src, optional DetourEvidence and
 * bounds s0 and s1.
 */
package app.guidance

data class DevDetour(
    val red: ArrayList<LatLng>,
    val orange: ArrayList<LatLng>,
    val via: List<String>,
    val conf: Double,
    val src: String,
    val evidence: DetourEvidence?,
    val s0: Double,
    val s1: Double,
)
