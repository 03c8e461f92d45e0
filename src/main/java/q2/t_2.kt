/*
 * R8's name for androidx.compose.ui.layout.LayoutCoordinates: d(offset) is localToRoot, offsets
 * packed in one long (x high, y low).
 */
package q2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

typealias t_2 = LayoutCoordinates

/** localToRoot */
fun LayoutCoordinates.d(offset: Long): Long {
    val root = localToRoot(Offset(Float.fromBits((offset shr 32).toInt()), Float.fromBits((offset and 0xffffffffL).toInt())))
    return (root.x.toRawBits().toLong() shl 32) or (root.y.toRawBits().toLong() and 0xffffffffL)
}
