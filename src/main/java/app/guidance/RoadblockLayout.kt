package app.guidance

/**
 * Entries of arms may be null, and exitA may be absent.
 */
data class RbLayout(val arms: List<Int?>, val exitA: Float?, val src: LayoutSource)
