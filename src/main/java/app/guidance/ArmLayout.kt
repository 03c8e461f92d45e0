package app.guidance

/** Roundabout arms to draw, the angle of the exit taken (if any) and the layout's source. */
data class ArmLayout(val arms: List<ExitArm>, val exitAngle: Float?, val source: ArmSource)
