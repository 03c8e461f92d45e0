/*
 * R8's name for androidx.core.content.ContextCompat's static members, as the app calls them: b is
 * checkSelfPermission; f the Rounded.AltRoute icon of material-icons (the detour banner's); the field b, the cached
 * Rounded.FmdBad icon vector of the off-route badge, the field c the Rounded.NotificationsActive one of the
 * consent step (each null until first built). (The class merges other libraries' statics too, such as the cached icon
 * vectors; those are written where a built caller needs them.)
 */
package w0

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AltRoute
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.core.content.ContextCompat

object d_2 {
    @JvmStatic
    fun b(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)

    @JvmStatic fun f(): ImageVector = Icons.Rounded.AltRoute

    @JvmField var b: ImageVector? = null

    @JvmField var c: ImageVector? = null
}
