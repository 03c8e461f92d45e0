package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/** Segment times of a line saved by [Store.saveSegTimes]: the stop count [n] and one time per segment. */
@Serializable
data class SegT(val n: Int = 0, val t: List<Double> = emptyList())
