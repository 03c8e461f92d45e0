/* R8's name for androidx.compose.ui.unit.Density; a() is its density. */
package p3

import androidx.compose.ui.unit.Density

typealias c_2 = Density

fun Density.a(): Float = density

/** toDp of a pixel count, as a plain dp value. */
fun Density.R(px: Int): Float = px.toDp().value
