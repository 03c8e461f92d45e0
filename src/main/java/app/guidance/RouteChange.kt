package app.guidance

/** A track-mode transition; the tree declares it as [Change]. */
typealias RouteChange = Change
