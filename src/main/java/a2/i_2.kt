/*
 * R8's name for androidx.compose.ui.graphics.drawscope.Stroke: i_2(width, miter, cap, join,
 * pathEffect, mask), caps and joins by value (0 butt/miter, 1 round, 2 square/bevel); a set mask
 * bit (2 miter, 4 cap, 8 join, 16 path effect) leaves that argument at its default.
 */
package a2

import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke

typealias i_2 = Stroke

fun i_2(width: Float, miter: Float, cap: Int, join: Int, pathEffect: PathEffect?, mask: Int): Stroke = Stroke(
    width,
    if (mask and 2 != 0) Stroke.DefaultMiter else miter,
    if (mask and 4 != 0) Stroke.DefaultCap else listOf(StrokeCap.Butt, StrokeCap.Round, StrokeCap.Square)[cap],
    if (mask and 8 != 0) Stroke.DefaultJoin else listOf(StrokeJoin.Miter, StrokeJoin.Round, StrokeJoin.Bevel)[join],
    if (mask and 16 != 0) null else pathEffect,
)
