package app.guidance

/** Source of a roundabout layout; the same values as [ArmSource]. */
typealias LayoutSource = ArmSource
