package app.map

import kotlin.math.roundToInt

/*
 * Drawing helpers of the bus's position puck (LocationPuckUpdater): colours with an alpha, and the
 * arrow's outline given on a 52-unit square grid whose centre (26, 26) is the bitmap's centre.
 */

/** [rgb] (0xRRGGBB) with opacity [alpha] (0 to 1) as an ARGB colour. */
internal fun withAlpha(alpha: Double, rgb: Int): Int = ((alpha * 255.0).roundToInt() shl 24) or (rgb and 0xFFFFFF)

/** Pixel x of grid unit [x], on a bitmap whose centre is [half] px, at [density] px per unit. */
internal fun pathX(half: Float, density: Float, x: Float): Float = half + (x - 26f) * density

/** Pixel y of grid unit [y] (see [pathX]). */
internal fun pathY(half: Float, density: Float, y: Float): Float = half + (y - 26f) * density
