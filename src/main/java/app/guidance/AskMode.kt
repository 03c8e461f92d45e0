package app.guidance

/** Why the close prompt is up (location off, idle, standing); the same reasons as [StandWhy]. */
typealias AskMode = StandWhy
