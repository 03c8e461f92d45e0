package app.ui2

/**
 * The layers of the two-level detour drawn by DevRouteOverlay.updateRouteZones, bottom to top:
 * the closed stretch in red, then the way round in orange over a casing, with chevrons along it.
 */
object RouteZoneLayers {
    /** One layer: its id, its source, and for line layers colour, width and opacity. */
    class Spec(
        val id: String,
        val src: String,
        val color: String,
        val width: Double,
        val opacity: Double,
        val symbol: Boolean = false,
    )

    fun specs(dark: Boolean): List<Spec> = listOf(
        Spec("dev2-red-line", "dev2-red", if (dark) "#FF5252" else "#D32F2F", 6.0, 0.8),
        Spec("dev2-orange-casing", "dev2-orange", if (dark) "#0E1416" else "#FFFFFF", 10.0, 0.9),
        Spec("dev2-orange-line", "dev2-orange", if (dark) "#FFB74D" else "#F57C00", 6.0, 1.0),
        Spec("dev2-orange-chev", "dev2-orange", "", 0.0, 1.0, symbol = true),
    )
}
