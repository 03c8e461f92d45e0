/* R8 merged library statics into this class; the member the code uses: f, the cached Rounded.VoiceOverOff icon vector (null until first built). */
package w0

import androidx.compose.ui.graphics.vector.ImageVector

object a_2 {
    @JvmField var f: ImageVector? = null
}
