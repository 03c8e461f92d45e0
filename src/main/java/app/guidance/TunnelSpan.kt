package app.guidance

/** A tunnel along the route, from [start] to [end] metres of cumulative distance. */
data class TunnelSpan(val start: Double, val end: Double)
