package app.ui2

import app.guidance.GeoUtils
import app.guidance.GotoPlace

/*
 * The go-to places of the home's tools, under the names GotoRouteAction reads: the "Deposito"
 * button drives to the depot; the bus station is the other place the app knows.
 */

/** The place the "Deposito" button drives to. */
val GeoUtils.selected: GotoPlace get() = GeoUtils.DEPOSITO

/** The app's other go-to place, the bus station. */
val GeoUtils.defaultPlace: GotoPlace get() = GeoUtils.AUTOSTAZIONE
