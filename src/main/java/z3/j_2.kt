/*
 * R8's name for androidx.core.content.res.ResourcesCompat: a = getFont(context, id).
 */
package z3

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

object j_2 {
    @JvmStatic fun a(context: Context, id: Int): Typeface? = ResourcesCompat.getFont(context, id)
}
