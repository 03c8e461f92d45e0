package app.map

import com.mapbox.maps.extension.style.expressions.generated.Expression

/** One interpolation stop of StyleLayerConfigurer's speed curve: [zoom] in, [value] out. */
class ArmOrder(private val zoom: Double, private val value: Double) : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal(zoom)
        p1.literal(value)
    }
}

/** CamLayers' warning, logged once per tag and message (MapPulseController's ring properties). */
fun logWarningOnce(tag: String, msg: String) = CamLayers.logWarningOnce(tag, msg)
