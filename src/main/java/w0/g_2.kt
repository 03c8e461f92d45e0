/* R8 merged library statics into this class; the member the code uses: c, the cached Rounded.PhoneInTalk icon vector (null until first built). */
package w0

import androidx.compose.ui.graphics.vector.ImageVector

object g_2 {
    @JvmField var c: ImageVector? = null
}
