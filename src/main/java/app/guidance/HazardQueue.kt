package app.guidance

/**
 * TripSession's name for a route it follows (the trip's, the dead run's and the next one's):
 * the route track with its stops, maneuvers and the hazards ahead along it.
 */
typealias HazardQueue = RouteTrack
