/*
 * R8's name for androidx.compose.ui.text.font.FontWeight; its named weights keep their declaration
 * order: h Normal, j SemiBold, k Bold, l ExtraBold.
 */
package h3

import androidx.compose.ui.text.font.FontWeight

typealias t_2 = FontWeight

val FontWeight.Companion.h: FontWeight get() = Normal
val FontWeight.Companion.j: FontWeight get() = SemiBold
val FontWeight.Companion.k: FontWeight get() = Bold
val FontWeight.Companion.l: FontWeight get() = ExtraBold
