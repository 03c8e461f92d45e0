/* R8's name for androidx.compose.ui.graphics.SolidColor: p0_2(color) with the color as a packed long. */
package y1

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

typealias p0_2 = SolidColor

fun p0_2(color: Long): SolidColor = SolidColor(Color(color.toULong()))
