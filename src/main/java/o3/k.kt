/* R8's name for androidx.compose.ui.text.style.TextAlign's constructor: k(value) is the alignment of that value (1 Left, 2 Right, 3 Center, 4 Justify, 5 Start, 6 End). */
package o3

import androidx.compose.ui.text.style.TextAlign

fun k(value: Int): TextAlign = TextAlign.values()[value - 1]
