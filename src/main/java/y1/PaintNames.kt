/*
 * R8's names for androidx.compose.ui.graphics.Paint's setters (e color, m style, l stroke width,
 * j cap, k join; styles, caps and joins by value), brought in with `import y1.*`; i_2 wraps a
 * platform path effect.
 */
package y1

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.toComposePathEffect

fun Paint.e(packed: Long) { color = Color(packed.toULong()) }
fun Paint.m(style: Int) { this.style = if (style == 1) PaintingStyle.Stroke else PaintingStyle.Fill }
fun Paint.l(width: Float) { strokeWidth = width }
fun Paint.j(cap: Int) { strokeCap = listOf(StrokeCap.Butt, StrokeCap.Round, StrokeCap.Square)[cap] }
fun Paint.k(join: Int) { strokeJoin = listOf(StrokeJoin.Miter, StrokeJoin.Round, StrokeJoin.Bevel)[join] }

fun i_2(effect: android.graphics.PathEffect): PathEffect = effect.toComposePathEffect()
