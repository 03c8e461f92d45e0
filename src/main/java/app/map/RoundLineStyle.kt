/*
 * Applies the given color and opacity, plus round caps and joins, to a line layer DSL so it can be
 * passed wherever a line-layer block is expected.
 */
package app.map

import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin

class RoundLineStyle(val color: String, val opacity: Double) : Function1<LineLayerDsl, Unit> {
    override fun invoke(o: LineLayerDsl) {
        val l = o
        l.lineColor(color)
        l.lineOpacity(opacity)
        l.lineCap(LineCap.ROUND)
        l.lineJoin(LineJoin.ROUND)
    }
}
