package app.guidance

/** LimitState's name for one speed limit along the route (from, to in metres along it; kmh). */
typealias Limit = SpeedLimit
