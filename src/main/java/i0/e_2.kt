/*
 * R8's name for androidx.compose.foundation.shape.RoundedCornerShapeKt (radii in dp): a is
 * CircleShape, a(radius) a shape rounded on every corner, b(topStart, topEnd) one rounded on the
 * top corners only.
 */
package i0

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object e_2 {
    @JvmField val a: RoundedCornerShape = CircleShape
    @JvmStatic fun a(radius: Float): RoundedCornerShape = RoundedCornerShape(radius.dp)
    @JvmStatic fun a(radius: Int): RoundedCornerShape = RoundedCornerShape(radius.dp)
    @JvmStatic fun a(radius: Dp): RoundedCornerShape = RoundedCornerShape(radius)
    @JvmStatic fun b(topStart: Float, topEnd: Float): RoundedCornerShape =
        RoundedCornerShape(topStart = topStart.dp, topEnd = topEnd.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
    @JvmStatic fun b(topStart: Dp, topEnd: Dp): RoundedCornerShape =
        RoundedCornerShape(topStart = topStart, topEnd = topEnd, bottomEnd = 0.dp, bottomStart = 0.dp)
}
