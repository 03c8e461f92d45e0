package app.ui2

/** The layers of the two-level detour drawn by DevRouteOverlay.updateRouteZones: RoutePolylines' list. */
object RouteZoneLayers {
    @Suppress("UNCHECKED_CAST")
    fun specs(dark: Boolean): List<ZoneStyle> = RoutePolylines.buildLayers(dark) as List<ZoneStyle>
}
