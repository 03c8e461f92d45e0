package app.geo

/** The degree-scale helpers (app.math.GeoMath) under the package the drive map's frame callback names. */
typealias GeoMath = app.math.GeoMath
