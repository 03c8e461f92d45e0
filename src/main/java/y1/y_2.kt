/*
 * R8's name for androidx.compose.ui.graphics' ColorKt, RectangleShapeKt and
 * GraphicsLayerModifierKt merged into one class (colors as packed longs): d Color(argb), c Color(argb) of an int;
 * A toArgb; b RectangleShape; n graphicsLayer(block); g a new Paint, l its platform paint; m white.
 */
package y1

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb

object y_2 {
    @JvmField val b: Shape = RectangleShape
    @JvmStatic fun g(): androidx.compose.ui.graphics.Paint = androidx.compose.ui.graphics.Paint()
    @JvmStatic fun l(paint: androidx.compose.ui.graphics.Paint): android.graphics.Paint = paint.asFrameworkPaint()
    @JvmStatic fun m(): Long = Color.White.value.toLong()
    @JvmStatic fun d(argb: Long): Long = Color(argb).value.toLong()
    @JvmStatic fun c(argb: Int): Long = Color(argb).value.toLong()
    @JvmStatic fun A(color: Long): Int = Color(color.toULong()).toArgb()
    @JvmStatic fun n(modifier: Modifier, block: (GraphicsLayerScope) -> Any?): Modifier =
        modifier.graphicsLayer { block(this) }
}
