package app.ui2

import com.mapbox.maps.Style
import map.MapStyles

/** Callback di caricamento stile che applica [zoom] allo stile caricato. */
class ZoomOnStyleLoaded(val zoom: Float) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        // Runs only after loading, so the zoom goes onto the loaded style.
        MapStyles.applyZoom(style, zoom)
    }
}
