/*
 * R8's name for androidx.compose.ui.input.pointer.PointerInputChange (ui), as the drag and tap
 * callbacks reach it; its short members a (consume) and c (position, packed) are extension
 * members here, brought in with `import m2.*`.
 */
package m2

import androidx.compose.ui.input.pointer.PointerInputChange

typealias w_2 = PointerInputChange

/** consume */
fun PointerInputChange.a() = consume()

/** position, as its packed value */
val PointerInputChange.c: Long get() = position.packedValue
