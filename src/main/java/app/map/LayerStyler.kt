/*
 * Applies one of several fixed Mapbox layer styles, chosen by _kind, to a style DSL block received
 * as an untyped argument. Kind 0 casts that argument to a circle layer and every other value casts
 * it to a line layer, so each kind must be paired with the matching layer type or the cast throws.
 * The circle style draws on CamLayers colors and the CamUtils.SPEED_CURVE table. The line styles
 * take colors from the ColorScheme or fixed hex values.
 */
package app.map

import app.guidance.CamUtils
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.CircleTranslateAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin

class LayerStyler(
    val _kind: Int,
    val colors: ColorScheme,
) : (Any?) -> Unit {

    /**
     * A mismatched argument fails with ClassCastException before any property is set.
     */
    override fun invoke(p1: Any?) {
        when (_kind) {
            0 -> {
                (p1 as CircleLayerDsl).apply {
                    // Only features whose key property equals "-" are drawn by this circle layer.
                    filter(Expression.eq(Expression.get("key"), Expression.literal("-")))
                    // Builds a raw interpolate-over-zoom expression with one stop per SPEED_CURVE
                    // pair, each shifting the circle by [0, offset], so only the vertical offset
                    // varies; a pair printing as 10 and 5 adds the text 10,["literal",[0,5]].
                    circleTranslate(
                        Expression.fromRaw(
                            "[\"interpolate\",[\"linear\"],[\"zoom\"]," +
                                CamUtils.SPEED_CURVE.joinToString(",") { (zoom, offset) -> "$zoom,[\"literal\",[0,$offset]]" } +
                                "]"
                        )
                    )
                    circleTranslateAnchor(CircleTranslateAnchor.VIEWPORT)
                    circleRadius(18.0)
                    circleColor(CamLayers.buildColorExpression(colors))
                    // Fill and stroke start fully transparent, so the circle appears only when a
                    // later change raises these opacities, and the 250 ms transitions below
                    // animate that change.
                    circleOpacity(0.0)
                    circleStrokeColor(CamLayers.buildColorExpression(colors))
                    circleStrokeWidth(3.0)
                    circleStrokeOpacity(0.0)

                    circleRadiusTransition {
                        duration(250)
                        delay(0)
                    }
                    circleOpacityTransition {
                        duration(250)
                        delay(0)
                    }
                    circleStrokeOpacityTransition {
                        duration(250)
                        delay(0)
                    }
                }
            }
            1 -> {
                (p1 as LineLayerDsl).apply {
                    lineColor(colors.warning)
                    lineOpacity(0.22)
                    lineCap(LineCap.ROUND)
                    lineJoin(LineJoin.ROUND)
                    // Width grows linearly from 4 at zoom 10 to 14 at zoom 18, so zoom 14 gives 9;
                    // beyond those stops the end values hold.
                    lineWidth(
                        Expression.interpolate {
                            linear()
                            zoom()
                            stop {
                                literal(10.0)
                                literal(4.0)
                            }
                            stop {
                                literal(18.0)
                                literal(14.0)
                            }
                        }
                    )
                }
            }
            2 -> {
                (p1 as LineLayerDsl).apply {
                    lineColor(colors.warning)
                    lineOpacity(0.9)
                    lineWidth(1.5)
                    lineDasharray(listOf(2.0, 2.0))
                    // The dashed line is shifted sideways from 2 at zoom 10 to 7 at zoom 18, e.g.
                    // 4.5 at zoom 14.
                    lineOffset(
                        Expression.interpolate {
                            linear()
                            zoom()
                            stop {
                                literal(10.0)
                                literal(2.0)
                            }
                            stop {
                                literal(18.0)
                                literal(7.0)
                            }
                        }
                    )
                }
            }
            3 -> {
                (p1 as LineLayerDsl).apply {
                    lineColor(colors.primary)
                    lineOpacity(0.55)
                    lineWidth(9.0)
                    lineCap(LineCap.ROUND)
                    lineJoin(LineJoin.ROUND)
                }
            }
            4 -> {
                (p1 as LineLayerDsl).apply {
                    lineColor("#00BECD")
                    lineWidth(5.0)
                    lineDasharray(listOf(1.4, 1.1))
                    // BUTT caps keep the dash ends flush, unlike the ROUND caps of the solid
                    // kinds.
                    lineCap(LineCap.BUTT)
                    lineJoin(LineJoin.ROUND)
                }
            }
            5 -> {
                (p1 as LineLayerDsl).apply {
                    lineColor(colors.primary)
                    lineOpacity(0.9)
                    lineWidth(10.0)
                    lineCap(LineCap.ROUND)
                    lineJoin(LineJoin.ROUND)
                }
            }
            else -> {
                (p1 as LineLayerDsl).apply {
                    // Every kind other than 0 to 5, negative values included, lands here.
                    lineColor("#00BECD")
                    lineWidth(5.5)
                    lineCap(LineCap.ROUND)
                    lineJoin(LineJoin.ROUND)
                }
            }
        }
    }
}
