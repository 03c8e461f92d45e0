/*
 * Pairs a transfer flag with an optional destination for one leg.
 */
package app.drive

import app.guidance.Destination

data class Trip(val transfer: Boolean, val goto: Destination?)
