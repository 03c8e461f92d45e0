package app.guidance

/**
 * copy() is shallow, so a copy shares the same red and orange lists.
 */
data class DevDetour(
    val red: ArrayList<Pair<Double, Double>>,
    val orange: ArrayList<Pair<Double, Double>>,
    val via: List<Pair<LatLng, LatLng>>,
    val conf: Double,
    val src: String,
    val evidence: DetourEvidence?,
    val s0: Double,
    val s1: Double,
)
