/*
 * Fills a Mapbox attribution builder with a fixed position and the margins below.
 */
package app.ui2

import com.mapbox.maps.plugin.attribution.generated.AttributionSettings

class AttributionMarginUpdater(private val offset: Float, private val scale: Float, private val right: Float) :
    Function1<AttributionSettings.Builder, Unit> {
    override fun invoke(builder: AttributionSettings.Builder) {
        builder.setPosition(53)
        // Top margin grows with scale plus a fixed offset, e.g. scale 2 and offset 10 give 62.
        builder.setMarginTop(scale * 26f + offset)
        builder.setMarginRight(right)
        builder.setMarginBottom(0.0f)
        builder.setMarginLeft(0.0f)
    }
}
