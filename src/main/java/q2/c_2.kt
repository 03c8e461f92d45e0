/* R8's name for androidx.compose.ui.layout.AlignmentLineKt: a is FirstBaseline. */
package q2

import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.HorizontalAlignmentLine

object c_2 {
    @JvmField val a: HorizontalAlignmentLine = FirstBaseline
}
