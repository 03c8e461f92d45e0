package app.guidance

/**
 * Bends joined into one turn: first and last bend offsets, and the largest single heading change
 * with where it happened.
 */
class BendCluster {
    var start: Double = 0.0
    var end: Double = 0.0
    var peakDelta: Double = 0.0
    var peakAt: Double = 0.0
}
