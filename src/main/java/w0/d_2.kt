/*
 * R8's name for androidx.core.content.ContextCompat's static members, as the app calls them: b is
 * checkSelfPermission. (The class merges other libraries' statics too, such as the cached icon
 * vectors; those are written where a built caller needs them.)
 */
package w0

import android.content.Context
import androidx.core.content.ContextCompat

object d_2 {
    @JvmStatic
    fun b(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)
}
