package app.guidance

/** A go-to target (depot, bus station); the tree declares it as [GotoPlace]. */
typealias Destination = GotoPlace
