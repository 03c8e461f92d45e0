/*
 * Describes a keyed zone by four Double bounds (loCum, hiCum, startCum, endCum) and its DevSeg
 * list.
 */
package app.guidance

data class DevZone(
    val key: String, val loCum: Double, val hiCum: Double, val startCum: Double, val endCum: Double,
    val vie: List<DevSeg>
)
