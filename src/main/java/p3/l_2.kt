/* R8's name for androidx.compose.ui.unit.IntSize; a is its packed value (width high, height low). */
package p3

import androidx.compose.ui.unit.IntSize

typealias l_2 = IntSize

/** packedValue */
val IntSize.a: Long get() = (width.toLong() shl 32) or (height.toLong() and 0xffffffffL)
