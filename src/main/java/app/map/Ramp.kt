package app.map

/**
 * As a data class, equality and hashing compare id, prop and to together.
 */
data class Ramp(val id: String, val prop: String, val to: Double) {
    /** The value the layer's property is eased to (RouteOverlayAction mode 1). */
    val target: Double get() = to
}
