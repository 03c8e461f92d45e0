/*
 * R8's name for androidx.compose.ui.geometry.Offset, which the compiled code mostly keeps as a
 * packed long: a(packed) boxes one into an Offset (its a the packed value); f adds two, e
 * subtracts the second, g scales one. The members are on
 * Offset.Companion, reached with `import x1.*`.
 */
package x1

import androidx.compose.ui.geometry.Offset

typealias b_2 = Offset

fun Offset.Companion.a(packed: Long): Offset = Offset(packed)

fun Offset.Companion.f(first: Long, second: Long): Long = (Offset(first) + Offset(second)).packedValue

fun Offset.Companion.g(factor: Float, offset: Long): Long = (Offset(offset) * factor).packedValue
fun Offset.Companion.e(first: Long, second: Long): Long = (Offset(first) - Offset(second)).packedValue
/** The offset, packed. */
val Offset.a: Long get() = packedValue
