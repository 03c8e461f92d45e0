/*
 * R8's names for Compose's vector icon types as the compiled icon code calls them: e_2 is the app's
 * icon builder (VectorBuilder: a(...) adds a path, b() builds), f_2 the built ImageVector, g_2(0,
 * false) a new PathBuilder (default-constructor form), i0_2.a the default fill type. The PathBuilder
 * members are the path commands: l moveTo, j lineTo, k lineToRelative, h horizontalLineTo,
 * i horizontalLineToRelative, p verticalLineTo, q verticalLineToRelative, f curveToRelative,
 * n reflectiveCurveToRelative, m reflectiveCurveTo, d close, e curveTo; a_3 the nodes. o_2, w_2 and s_2 are the path
 * nodes MoveTo, RelativeMoveTo and RelativeArcTo; g_2() the PathBuilder of the no-argument form.
 */
package f2

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import vector.VectorBuilder

typealias e_2 = VectorBuilder
typealias f_2 = ImageVector

@Suppress("UNUSED_PARAMETER")
fun g_2(defaults: Int, unused: Boolean): PathBuilder = PathBuilder()

object i0_2 {
    val a: PathFillType = PathFillType.NonZero
}

fun VectorBuilder.b(): ImageVector = build()

fun VectorBuilder.Companion.a(
    builder: VectorBuilder, nodes: List<PathNode>, fill: Brush?, stroke: Brush?,
    strokeLineWidth: Float, strokeLineCap: Int, strokeLineJoin: Int, defaults: Int,
) = VectorBuilder.addPath(builder, nodes, fill, stroke, strokeLineWidth, strokeLineCap, strokeLineJoin, defaults)

val PathBuilder.a_3: List<PathNode> get() = nodes
fun PathBuilder.l(x: Float, y: Float) = moveTo(x, y)
fun PathBuilder.j(x: Float, y: Float) = lineTo(x, y)
fun PathBuilder.k(dx: Float, dy: Float) = lineToRelative(dx, dy)
fun PathBuilder.h(x: Float) = horizontalLineTo(x)
fun PathBuilder.i(dx: Float) = horizontalLineToRelative(dx)
fun PathBuilder.p(y: Float) = verticalLineTo(y)
fun PathBuilder.q(dy: Float) = verticalLineToRelative(dy)
fun PathBuilder.f(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) =
    curveToRelative(dx1, dy1, dx2, dy2, dx3, dy3)
fun PathBuilder.n(dx1: Float, dy1: Float, dx2: Float, dy2: Float) = reflectiveCurveToRelative(dx1, dy1, dx2, dy2)
fun PathBuilder.m(x1: Float, y1: Float, x2: Float, y2: Float) = reflectiveCurveTo(x1, y1, x2, y2)
fun PathBuilder.d() = close()
fun PathBuilder.e(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = curveTo(x1, y1, x2, y2, x3, y3)

fun g_2(): PathBuilder = PathBuilder()
typealias o_2 = PathNode.MoveTo
typealias w_2 = PathNode.RelativeMoveTo
typealias s_2 = PathNode.RelativeArcTo
