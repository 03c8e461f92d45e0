package app.guidance

/** Vehicle dimensions used by the hazard rules; declared in the tree as [Vehicle]. */
typealias VehicleType = Vehicle
