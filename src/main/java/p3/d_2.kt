/* R8's name for androidx.compose.ui.unit.DensityImpl: d_2(density, fontScale) is Density(density, fontScale). */
package p3

import androidx.compose.ui.unit.Density

fun d_2(density: Float, fontScale: Float): Density = Density(density, fontScale)
