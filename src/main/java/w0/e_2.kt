/* R8 merged library statics into this class; the member the code uses: b, the cached Rounded.GpsOff icon vector (null until first built). */
package w0

import androidx.compose.ui.graphics.vector.ImageVector

object e_2 {
    @JvmField var b: ImageVector? = null
}
