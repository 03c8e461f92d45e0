package app.guidance

/** A path vertex at [offset] metres where the heading changes by [delta] degrees (positive = right). */
data class BendPoint(val offset: Double, val delta: Double)
