package app.guidance

/** One roundabout arm for drawing: its angle in degrees and whether it is the exit taken. */
data class ExitArm(val angle: Float, val selected: Boolean)
