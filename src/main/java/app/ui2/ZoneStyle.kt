package app.ui2

/**
 * One layer of the detour that RoutePolylines.buildLayers lists and DevRouteOverlay.updateRouteZones
 * draws: its id, its source, colour, width and dash pattern (the red entry's). The chevron is the
 * 0.0-width entry (RoutePolylines' comment), drawn as a symbol layer. The sixth value (32, 48 and
 * 16) is read by no file, so none keeps it.
 */
class ZoneStyle(
    val id: String,
    val src: String,
    val color: String,
    val width: Double,
    val dash: List<Double>?,
    @Suppress("UNUSED_PARAMETER") unread: Int,
) {
    val symbol: Boolean get() = width == 0.0

    /** No file states an opacity: the layers are drawn opaque. */
    val opacity: Double get() = 1.0
}
