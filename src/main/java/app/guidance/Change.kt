/*
 * Immutable record of a change between two TrackMode values, with a reason and numeric readings.
 */
package app.guidance

data class Change(
    val from: TrackMode, val to: TrackMode, val reason: String,
    val d: Double, val acc: Double, val s: Double, val durS: Int
)
