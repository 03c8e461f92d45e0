/*
 * R8's names for the draw context's parts: d_2 is androidx.compose.ui.graphics.drawscope's
 * DrawTransform (w scale(sx, sy, pivot), C translate, u rotate(degrees, pivot), r inset; e the
 * transform as b_2, whose q().l(path) clips to the path), reached as the context's d. On the
 * context: C() the size packed, Q(size) sets it, q() the canvas (g save, r restore, d saveLayer,
 * m drawPath).
 */
package a2

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawTransform
import androidx.compose.ui.graphics.drawscope.inset

typealias d_2 = DrawTransform
typealias b_2 = DrawTransform

val DrawContext.d: DrawTransform get() = transform
fun DrawContext.C(): Long = (size.width.toRawBits().toLong() shl 32) or (size.height.toRawBits().toLong() and 0xffffffffL)
fun DrawContext.Q(packed: Long) { size = size(packed) }
fun DrawContext.q(): Canvas = canvas

fun Canvas.g() = save()
fun Canvas.r() = restore()
fun Canvas.d(bounds: Rect, paint: Paint) = saveLayer(bounds, paint)
fun Canvas.m(path: y1.h_2, paint: Paint) = drawPath(path.a.asComposePath(), paint)

fun DrawTransform.w(scaleX: Float, scaleY: Float, pivot: Long) = scale(scaleX, scaleY, offset(pivot))
fun DrawTransform.C(dx: Float, dy: Float) = translate(dx, dy)
fun DrawTransform.u(degrees: Float, pivot: Long) = rotate(degrees, offset(pivot))
fun DrawTransform.r(left: Float, top: Float, right: Float, bottom: Float) = inset(left, top, right, bottom)
val DrawTransform.e: DrawTransform get() = this
fun DrawTransform.q(): DrawTransform = this
fun DrawTransform.l(path: y1.h_2) = clipPath(path.a.asComposePath())
