/*
 * Pairs a hazard item with its tone, distance, title and subtitle.
 */
package app.guidance

data class HzShow(val item: HzItem, val tone: AlertLevel, val distM: Double, val title: String, val sub: String)
