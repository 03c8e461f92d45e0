/*
 * R8's names for androidx.compose.ui.layout.Placeable.PlacementScope (b1_2) and Placeable (c1_2):
 * r0 roundToPx of a dp value; the placeable's d width and e height.
 */
package q2

import android.content.res.Resources
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

typealias b1_2 = Placeable.PlacementScope
typealias c1_2 = Placeable

/** Compose 1.8's placement scope carries no density: the screen's is used. */
fun b1_2.r0(dp: Float): Int = with(Density(Resources.getSystem().displayMetrics.density)) { dp.dp.roundToPx() }

val c1_2.d: Int get() = width
val c1_2.e: Int get() = height
