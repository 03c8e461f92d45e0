package app.guidance

/** A nearby stop: its index, name and distance in metres. */
data class NearStop(val idx: Int, val name: String, val distM: Double)
