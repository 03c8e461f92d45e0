/*
 * Handles a loaded map style in one of two ways, chosen by constructor. The (state, Boolean) form
 * optionally applies extras, installs RouteRenderer and sets the state to true. The (List,
 * Boolean) form passes the style, list and flag to DevRouteOverlay.draw.
 */
package app.ui2

import app.map.MapStyleHelper
import app.map.RouteRenderer
import com.mapbox.maps.Style

class MapStyleLoadedListener : Style.OnStyleLoaded {
    private val kind: Int
    private val withExtras: Boolean
    private val target: Any

    constructor(target: b1.k1_2<Boolean>, withExtras: Boolean) {
        this.kind = 0
        this.withExtras = withExtras
        this.target = target
    }

    override fun onStyleLoaded(style: Style) {
        when (this.kind) {
            0 -> {
                if (this.withExtras) {
                    MapStyleHelper.applyExtras(style)
                }
                // The state turns true only after install returns.
                RouteRenderer.install(style)
                (this.target as b1.k1_2<Boolean>).value = true
            }

            else -> {
                DevRouteOverlay.draw(style, this.target as List<*>, this.withExtras)
            }
        }
    }

    constructor(target: List<*>, withExtras: Boolean) {
        this.kind = 1
        this.target = target
        this.withExtras = withExtras
    }
}
