package app.guidance

/** The along-route motion estimate the approach check reads; the tree declares it as [MotionState]. */
typealias Location = MotionState
