/*
 * R8's names for androidx.compose.ui.geometry's Size (kept packed: e_2.c is its minDimension) and
 * Rect (c_2).
 */
package x1

import androidx.compose.ui.geometry.Rect

object e_2 {
    @JvmStatic fun c(packed: Long): Float =
        minOf(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xffffffffL).toInt()))
}

typealias c_2 = Rect
