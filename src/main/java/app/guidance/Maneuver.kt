/*
 * Immutable value of cum, kind, exit and name, compared by value.
 */
package app.guidance

data class Maneuver(val cum: Double, val kind: String, val exit: Int, val name: String)
