/*
 * Selects, by kind, one of many small configuration actions for Mapbox style expressions, symbol
 * layers, style transitions, Compose semantics and label text. Callers cast the instance to the
 * receiver-lambda type they need, and arg is cast to the matching receiver, so a mismatched kind
 * and arg throws ClassCastException. Zoom interpolations are built by nesting further instances:
 * kind 25 uses 28 for icon size, and kinds 26, 27 and 28 each add three stops taken from kinds
 * 21–23, 18–20, and else/16/17. Kinds that configure a receiver return Unit, while kinds 4–8, 13
 * and 14 return computed values.
 */
package app.map

import app.guidance.CamUtils
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.disabled
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolPlacement
import com.mapbox.maps.extension.style.layers.properties.generated.TextPitchAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.TextRotationAlignment
import com.mapbox.maps.extension.style.types.StyleTransition

class StyleLayerConfigurer(val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(arg: Any?): Any? {
        when (kind) {
            // Linear zoom interpolation with one stop for each pair in CamUtils.SPEED_CURVE, in
            // that list's order, with both values converted to Double and wrapped in ArmOrder.
            0 -> {
                val scope = arg as Expression.InterpolatorBuilder
                scope.linear()
                scope.zoom()
                val i = CamUtils.SPEED_CURVE
                for (e in i) {
                    scope.stop(ArmOrder(e.first.toDouble(), e.second.toDouble()))
                }
                return Unit
            }
            // Kinds 1–3 set a zero-duration, zero-delay transition, so the style change applies at
            // once.
            1 -> {
                val scope = arg as StyleTransition.Builder
                scope.duration(0)
                scope.delay(0)
                return Unit
            }
            2 -> {
                val transitionOptions = arg as StyleTransition.Builder
                transitionOptions.duration(0)
                transitionOptions.delay(0)
                return Unit
            }
            3 -> {
                val transitionOptions = arg as StyleTransition.Builder
                transitionOptions.duration(0)
                transitionOptions.delay(0)
                return Unit
            }
            // Builds a text fragment from the pair's first value, followed by a literal offset of
            // [0, −32 × curveSpeed(value)]. For example, 14 with a curveSpeed of 0.5 gives
            // 14.0,["literal",[0,-16.0]].
            4 -> {
                val pair = arg as Pair<*, *>
                val built = (pair.first as Number).toDouble()
                return "$built,[\"literal\",[0,${-(CamUtils.curveSpeed(built) * 32.0)}]]"
            }
            5 -> {
                val match = arg as MatchResult
                return "Rotonda,\n" + match.groupValues[1] + "\u00a0uscita"
            }
            6 -> {
                val match = arg as MatchResult
                return match.groupValues[1] + "\u00a0uscita"
            }
            7 -> {
                val match = arg as MatchResult
                return " a\u00a0" + match.groupValues[1]
            }
            // Kinds 8, 13 and 14 use integer division, which truncates toward zero, so 10 gives 3
            // and −4 gives −1.
            8 -> {
                return (arg as Int).div(3)
            }
            // Kinds 9–12 hand the semantics receiver unchanged to a3.y_2.d.
            9 -> {
                val scope = arg as SemanticsPropertyReceiver
                a3.y_2.d(scope)
                return Unit
            }
            10 -> {
                val scope = arg as SemanticsPropertyReceiver
                a3.y_2.d(scope)
                return Unit
            }
            11 -> {
                val scope = arg as SemanticsPropertyReceiver
                a3.y_2.d(scope)
                return Unit
            }
            12 -> {
                val scope = arg as SemanticsPropertyReceiver
                a3.y_2.d(scope)
                return Unit
            }
            13 -> {
                return (arg as Int).div(3)
            }
            14 -> {
                return (arg as Int).div(3)
            }
            // Marks the semantics node as disabled.
            15 -> {
                val scope = arg as SemanticsPropertyReceiver
                scope.disabled()
                return Unit
            }
            // Each stop kind adds two literals: the zoom level first, then the output value at
            // that zoom.
            16 -> {
                val expressionBuilder = arg as Expression.ExpressionBuilder
                expressionBuilder.literal(11.0)
                expressionBuilder.literal(0.7)
                return Unit
            }
            17 -> {
                val expressionBuilder = arg as Expression.ExpressionBuilder
                expressionBuilder.literal(15.0)
                expressionBuilder.literal(1.0)
                return Unit
            }
            18 -> {
                val expressionBuilder = arg as Expression.ExpressionBuilder
                expressionBuilder.literal(10.0)
                expressionBuilder.literal(4.5)
                return Unit
            }
            19 -> {
                val expressionBuilder = arg as Expression.ExpressionBuilder
                expressionBuilder.literal(13.0)
                expressionBuilder.literal(8.0)
                return Unit
            }
            20 -> {
                val expressionBuilder = arg as Expression.ExpressionBuilder
                expressionBuilder.literal(15.5)
                expressionBuilder.literal(14.0)
                return Unit
            }
            21 -> {
                val expressionBuilder = arg as Expression.ExpressionBuilder
                expressionBuilder.literal(10.0)
                expressionBuilder.literal(7.0)
                return Unit
            }
            22 -> {
                val expressionBuilder = arg as Expression.ExpressionBuilder
                expressionBuilder.literal(13.0)
                expressionBuilder.literal(14.0)
                return Unit
            }
            23 -> {
                val expressionBuilder = arg as Expression.ExpressionBuilder
                expressionBuilder.literal(15.5)
                expressionBuilder.literal(26.0)
                return Unit
            }
            // Draws a BUS label repeated along the line geometry every 160 px, with a dark text
            // colour and a yellow halo. The font list is a fallback chain. The label is hidden
            // when it collides with earlier symbols, but ignorePlacement lets other symbols be
            // placed over it.
            24 -> {
                val symbolLayerDsl = arg as SymbolLayerDsl
                symbolLayerDsl.symbolPlacement(SymbolPlacement.LINE)
                symbolLayerDsl.symbolSpacing(160.0)
                symbolLayerDsl.textField("BUS")
                symbolLayerDsl.textSize(10.0)
                symbolLayerDsl.textColor("#1A1A1A")
                symbolLayerDsl.textHaloColor("#F0C63A")
                symbolLayerDsl.textHaloWidth(3.0)
                symbolLayerDsl.textFont(listOf("DIN Pro Bold", "Arial Unicode MS Bold"))
                symbolLayerDsl.textAllowOverlap(false)
                // The text and its pitch both follow the map plane, and keepUpright flips the text
                // so it is never drawn upside down.
                symbolLayerDsl.textIgnorePlacement(true)
                symbolLayerDsl.textRotationAlignment(TextRotationAlignment.MAP)
                symbolLayerDsl.textKeepUpright(true)
                symbolLayerDsl.textPitchAlignment(TextPitchAlignment.MAP)
                return Unit
            }
            // The icon image and its rotation are read per feature from the img and rot
            // properties. Map rotation alignment makes the rotation turn with the map, not with
            // the screen.
            25 -> {
                val symbolLayerDsl = arg as SymbolLayerDsl
                symbolLayerDsl.iconImage(Expression.Companion.get("img"))
                symbolLayerDsl.iconAllowOverlap(true)
                symbolLayerDsl.iconIgnorePlacement(true)
                symbolLayerDsl.iconRotate(Expression.Companion.get("rot"))
                symbolLayerDsl.iconRotationAlignment(IconRotationAlignment.MAP)
                // Scales icons from 0.5 at zoom 9.5 to 0.7 at 11 and 1.0 at 15, linearly in
                // between, so zoom 13 gives 0.85.
                symbolLayerDsl.iconSize(
                    Expression.Companion.interpolate(
                        StyleLayerConfigurer(28) as (Expression.InterpolatorBuilder.() -> Unit)
                    )
                )
                return Unit
            }
            // Output goes 7 at zoom 10, 14 at 13 and 26 at 15.5. Stop inputs must ascend, which
            // this order keeps.
            26 -> {
                val scope = arg as Expression.InterpolatorBuilder
                scope.linear()
                scope.zoom()
                scope.stop(StyleLayerConfigurer(21) as (Expression.ExpressionBuilder.() -> Unit))
                scope.stop(StyleLayerConfigurer(22) as (Expression.ExpressionBuilder.() -> Unit))
                scope.stop(StyleLayerConfigurer(23) as (Expression.ExpressionBuilder.() -> Unit))
                return Unit
            }
            // Output goes 4.5 at zoom 10, 8 at 13 and 14 at 15.5, in ascending zoom order.
            27 -> {
                val scope = arg as Expression.InterpolatorBuilder
                scope.linear()
                scope.zoom()
                scope.stop(StyleLayerConfigurer(18) as (Expression.ExpressionBuilder.() -> Unit))
                scope.stop(StyleLayerConfigurer(19) as (Expression.ExpressionBuilder.() -> Unit))
                scope.stop(StyleLayerConfigurer(20) as (Expression.ExpressionBuilder.() -> Unit))
                return Unit
            }
            // The else stop (9.5) comes first so that the zoom inputs ascend through 11 and 15.
            28 -> {
                val scope = arg as Expression.InterpolatorBuilder
                scope.linear()
                scope.zoom()
                scope.stop(StyleLayerConfigurer(29) as (Expression.ExpressionBuilder.() -> Unit))
                scope.stop(StyleLayerConfigurer(16) as (Expression.ExpressionBuilder.() -> Unit))
                scope.stop(StyleLayerConfigurer(17) as (Expression.ExpressionBuilder.() -> Unit))
                return Unit
            }
            else -> {
                // Any unlisted kind falls back to the lowest icon-size stop.
                val scope = arg as Expression.ExpressionBuilder
                scope.literal(9.5)
                scope.literal(0.5)
                return Unit
            }
        }
    }
}
