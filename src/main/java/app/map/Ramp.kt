package app.map

/**
 * As a data class, equality and hashing compare id, prop and to together.
 */
data class Ramp(val id: String, val prop: String, val to: Double)
