/*
 * Adds lat, then lng, as literals to an Expression.ExpressionBuilder receiver; any other receiver
 * fails the cast.
 */
package app.map

import com.mapbox.maps.extension.style.expressions.generated.Expression

class PointLiteralExpression(val lat: Double, val lng: Double) : Function1<Any, Unit> {
    override fun invoke(receiver: Any) {
        (receiver as Expression.ExpressionBuilder).literal(lat)
        receiver.literal(lng)
    }
}
