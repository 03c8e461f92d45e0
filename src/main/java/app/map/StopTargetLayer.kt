package app.map

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl

// Ring drawn around the current stop; the filter matches nothing unless sel is set.
class StopTargetLayer(val i: Int, val sel: Boolean, val palette: ColorScheme) : Function1<CircleLayerDsl, Unit> {
    /**
     * Features carry a zero-based "i", so the -1 used when sel is false matches no stop.
     */
    override fun invoke(o: CircleLayerDsl) {
        val t = o
        t.filter(Expression.eq(Expression.get("i"), Expression.literal(if (sel) i.toLong() else -1L)))
        // The colours are fixed and do not follow the palette.
        t.circleRadius(22.0)
        t.circleColor("#0FB97E")
        t.circleOpacity(0.28)
        t.circleStrokeColor("#0FB97E")
        t.circleStrokeWidth(2.0)
    }
}
