package app.nav.pdr

/** The planar frame a route grid is projected into; the tree declares it as [LocalFrame]. */
typealias PlaneIndex = LocalFrame

/** Latitude of the frame's origin. */
val LocalFrame.originLat: Double get() = lat

/** Longitude of the frame's origin. */
val LocalFrame.originLon: Double get() = lon
