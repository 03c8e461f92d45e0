package app.guidance

/** A path projected onto a flat local frame, as RouteGeometry's path cache keeps it per path. */
class GeoPathProjection
