/*
 * Runs one of several small callbacks, chosen by the kind fixed at construction, so one class can
 * serve as a Mapbox style or location builder block, an animator setup or a character test. Kinds
 * 0 and 1 build linear zoom interpolations whose stops are new instances of kinds 2–4 and 5–6. The
 * other kinds stand alone, and a kind with no branch throws IllegalArgumentException.
 */
package app.map

import android.animation.ValueAnimator
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings

/** 按 [kind] 选择要执行的无捕获 lambda。 */
class MapStyleLambda(val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        // Zooms 11, 14 and 16.5 give 4, 5.5 and 8, with linear values between stops: zoom 12.5
        // gives 4 + 0.5 × 1.5 = 4.75. Below 11 or above 16.5 the end values hold.
        0 -> {
            val b = arg as Expression.InterpolatorBuilder
            b.linear()
            b.zoom()
            // Each stop instance is called with that stop's builder as its argument and writes the
            // zoom literal first, then the output literal; swapping the order would swap input and
            // output.
            b.stop(MapStyleLambda(2) as Expression.ExpressionBuilder.() -> Unit)
            b.stop(MapStyleLambda(3) as Expression.ExpressionBuilder.() -> Unit)
            b.stop(MapStyleLambda(4) as Expression.ExpressionBuilder.() -> Unit)
            Unit
        }
        1 -> {
            val b = arg as Expression.InterpolatorBuilder
            b.linear()
            b.zoom()
            b.stop(MapStyleLambda(5) as Expression.ExpressionBuilder.() -> Unit)
            b.stop(MapStyleLambda(6) as Expression.ExpressionBuilder.() -> Unit)
            Unit
        }
        2 -> {
            val b = arg as Expression.ExpressionBuilder
            b.literal(11.0)
            b.literal(4.0)
            Unit
        }
        3 -> {
            val b = arg as Expression.ExpressionBuilder
            b.literal(14.0)
            b.literal(5.5)
            Unit
        }
        4 -> {
            val b = arg as Expression.ExpressionBuilder
            b.literal(16.5)
            b.literal(8.0)
            Unit
        }
        5 -> {
            val b = arg as Expression.ExpressionBuilder
            b.literal(11.0)
            b.literal(1.5)
            Unit
        }
        6 -> {
            val b = arg as Expression.ExpressionBuilder
            b.literal(16.5)
            b.literal(3.0)
            Unit
        }
        7 -> {
            (arg as LocationComponentSettings.Builder).setLayerAbove("dev-s")
            Unit
        }
        8 -> {
            (arg as ValueAnimator).duration = 0L
            Unit
        }
        9 -> {
            (arg as ValueAnimator).duration = 0L
            Unit
        }
        10 -> {
            val scope = arg as a3.a0_2
            a3.y_2.c(scope, "Sulla mappa: in rosso il tratto chiuso, in arancione la deviazione")
            Unit
        }
        13 -> (arg as Throwable).cause
        15 -> {
            // Only checks the type: it returns Unit, or throws ClassCastException if the argument
            // is not a List.
            arg as List<*>
            Unit
        }
        17 -> (arg as Char) == '-'
        18 -> (arg as Char) == '-'
        19 -> (arg as Char).let { it == 'T' || it == 't' }
        20 -> (arg as Char) == ':'
        21 -> (arg as Char) == ':'
        22 -> (arg as Char) in '0'..'9'
        // Kinds 11, 12, 14, 16 and 23-29 were Compose's own (README): dropped.
        else -> throw IllegalArgumentException("MapStyleLambda kind $kind")
    }
}
